/* Part of the youth Banner 1.4 stand-in (com.youth.banner): told the position of a tapped image. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
