/*
 * A HorizontalScrollView holding a LinearLayout of TextView tabs, built from the pager's page
 * titles. setupWithViewPager registers this view as the pager's page listener. Page events update
 * current and offset, and onDraw slides the underline between tabs from those two values.
 * Selecting a page recolors the tabs and scrolls the selected one toward the center. Every setter
 * except the line color only stores a value that setupWithViewPager reads.
 */
package com.jalveDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one for each page of a ViewPager, with a line under the current one.
 * Sizes in pixels, text size in sp; set them before setupWithViewPager.
 */
public class ModifyTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    /**
     * Tab height; the default fills the strip.
     */
    private int viewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Zero means the underline takes the current tab's width.
     */
    private int bottomLineWidth;
    private int bottomLineHeight = 4;
    private int itemPaddingLeft;
    private int itemPaddingRight;
    private int textColorSelect = Color.BLACK;
    private int textColorUnSelect = Color.GRAY;
    private int textSize = 14;
    private boolean needEqual;
    private int equalWidth;
    /**
     * Index of the page the underline is drawn from.
     */
    private int current;
    /**
     * Fraction from 0 to 1 of the swipe toward the page after current.
     */
    private float offset;

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width when the tabs are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and without onDraw no underline is
        // drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setBottomLineWidth(int bottomLineWidth) {
        this.bottomLineWidth = bottomLineWidth;
    }

    public void setBottomLineHeight(int bottomLineHeight) {
        this.bottomLineHeight = bottomLineHeight;
    }

    public void setItemInnerPaddingLeft(int padding) {
        itemPaddingLeft = padding;
    }

    public void setItemInnerPaddingRight(int padding) {
        itemPaddingRight = padding;
    }

    /**
     * Takes a color resource id, not a color value. It applies on the next draw, and until it is
     * set the paint keeps its default color.
     */
    public void setBottomLineHeightBgResId(int colorRes) {
        linePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setmTextColorSelect(int color) {
        textColorSelect = color;
    }

    public void setmTextColorUnSelect(int color) {
        textColorUnSelect = color;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    /**
     * With needEqual the tabs share totalWidth equally.
     */
    public void setNeedEqual(boolean needEqual, int totalWidth) {
        this.needEqual = needEqual;
        equalWidth = totalWidth;
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        // Removing first keeps repeated setup calls from registering this view twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A null adapter gives no tabs. getPageTitle is only reached when count is above zero, so
        // a null adapter is never dereferenced.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setPadding(itemPaddingLeft, 0, itemPaddingRight, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Equal widths use integer division: 1000 over 3 tabs gives 333 each with 1px left
            // over. The loop only runs when count is above zero, so this never divides by zero.
            tabs.addView(tab, new LinearLayout.LayoutParams(needEqual ? equalWidth / count : LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight));
        }
        // Colors the tabs and places the underline for the page that is already showing.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left of the two visible pages.
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? textColorSelect : textColorUnSelect);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab sits centered: a tab at left 500 and 100 wide in a 300-wide view
            // scrolls to 400, and the scroll view clamps values past either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        // A fixed underline width overrides the tab width.
        float width = bottomLineWidth > 0 ? bottomLineWidth : tab.getWidth();
        View next = tabs.getChildAt(current + 1);
        if (next != null && offset > 0) {
            // Moves the center part of the way toward the next tab: a center at 50, the next at
            // 150 and offset 0.4 give 90.
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        }
        // The bar runs along the bottom edge and is bottomLineHeight tall.
        canvas.drawRect(center - width / 2, getHeight() - bottomLineHeight, center + width / 2, getHeight(), linePaint);
    }
}
