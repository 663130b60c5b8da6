/* Part of the youth Banner 1.4 stand-in (com.youth.banner): page animations. */
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    /** Pages fold towards their outer edge as they leave, like an accordion. */
    public static final ViewPager.PageTransformer Accordion = (page, position) -> {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    };
}
