/*
 * Serves the caller's list of MyOrderFragment as pages, with the page count being the list's size
 * at each call; position indexes the list directly, so it must not shrink while the pager holds a
 * larger count.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallatia.operationModle.custom__bus.subscribe.MyOrderFragment;

import java.util.List;

/**
 * The pages of the order screen, one order list each.
 */
public class MyOrderAdapter extends FragmentPagerAdapter {
    private final List<MyOrderFragment> list;

    public MyOrderAdapter(FragmentManager fm, List<MyOrderFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
