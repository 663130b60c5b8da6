/*
 * Pages a given list of fragments and labels them from a fixed table of four titles. The count
 * comes from the list, but titles are looked up by index. The list must therefore hold at most
 * four fragments, in the titles' order.
 */
package com.rallatia.mapModle.page.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The four plan tabs of a transfer, in the order of Constants.BussRout.
 */
public class SwichRouteDetailAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"推荐", "少换乘", "少步行", "不坐地铁"};
    private final List<? extends Fragment> fragments;

    public SwichRouteDetailAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
