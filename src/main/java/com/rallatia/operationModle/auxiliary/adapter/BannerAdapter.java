/*
 * Shows the caller's own views as pages, keeping the list reference rather than a copy.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged drops and re-adds every page and
 * changes to the list appear.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Banner pages: one ready-made view a page, from the list the caller keeps filling.
 */
public class BannerAdapter extends PagerAdapter {
    private final ArrayList<View> list;

    public BannerAdapter(ArrayList<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = list.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same instance be added again when its page comes back.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
