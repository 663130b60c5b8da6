/*
 * Image view whose every constructor sets one fixed drawable, so it shows the same icon whether it
 * is created from XML or from code; startAnim only clears any animation on the view and starts
 * none.
 */
package com.rallatia.mapModle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallatia.ccelt.R;

/**
 * 当前位置图标
 * */

public class LocalImage extends ImageView {

    public LocalImage(Context context) {
        super(context);
        setImageResource();
    }

    public LocalImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource();
    }

    public LocalImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource();
    }

    /**
     * Takes no argument, so it is a separate method from ImageView.setImageResource(int), which it
     * calls with the fixed drawable.
     */
    private void setImageResource() {
        super.setImageResource(R.drawable.dingweitubiao_cgai);
    }


    /**
     * Clears any animation set on the view and starts none.
     */
    public void startAnim() {
        clearAnimation();
    }


}
