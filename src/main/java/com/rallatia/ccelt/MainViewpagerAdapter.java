/*
 * Serves MainActivity's pages straight from a list, so a page's position equals its list index.
 */
package com.rallatia.ccelt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** MainActivity's tabs; only the tab shown is resumed (BaseFragment loads then). */
public class MainViewpagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MainViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept, not copied, so getCount and getItem see later changes to it;
        // the pager must still be notified of them.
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
}
