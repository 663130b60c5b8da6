/*
 * Stand-in for XBanner (com.stx.xhb.androidx), not served at the API the app calls: a pager over the
 * banner items, each page drawn by the host's XBannerAdapter; a placeholder image while there are no items,
 * a page turn every few seconds unless auto play is off, and taps reported with the item.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long DELAY = 5000;

    private final ViewPager mPager;
    private final ImageView mPlaceholder;
    private final List<Object> mData = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mListener;
    private boolean mAutoPlay = true;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPlaceholder = new ImageView(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPlaceholderImg(int resId, ImageView.ScaleType scaleType) {
        mPlaceholder.setImageResource(resId);
        mPlaceholder.setScaleType(scaleType);
    }

    public void setBannerData(List<?> models) {
        mData.clear();
        if (models != null) {
            mData.addAll(models);
        }
        mPlaceholder.setVisibility(mData.isEmpty() ? VISIBLE : GONE);
        mPager.setAdapter(new Pages());
        play();
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        mPager.setAdapter(new Pages());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlay) {
        mAutoPlay = autoPlay;
        play();
    }

    private void play() {
        removeCallbacks(mNext);
        if (mAutoPlay && isAttachedToWindow()) {
            postDelayed(mNext, DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a bare ImageView, and no indicator dots or tip text are drawn, which
            // XBanner can show.
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            final Object model = mData.get(position);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, image, position);
            }
            image.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(XBanner.this, model, image, position);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
