/*
 * Turns a height that is not exact into the height of the tallest child. Each child is measured
 * with no height limit, and the largest result becomes an exact spec for a second measure. An
 * exact height passes straight through.
 */
package com.rallatia.custombus.CustombusUtil

import android.content.Context
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as high as its highest page where its height wraps the content.
 */
class WrapContentHeightViewPager(context: Context) : ViewPager(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightSpec)
            var height = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // UNSPECIFIED lets a child report its full natural height. For example, pages of
                // 120 and 200 px give 200.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
