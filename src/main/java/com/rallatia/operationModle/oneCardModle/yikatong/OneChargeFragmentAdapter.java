/*
 * Serves pager pages from a list of OneCardRechargeActivity.Bean entries. Page title and fragment
 * at a position both come from the same entry, and the page count is the list size, so positions
 * must stay within the list.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardRechargeActivity;

import java.util.ArrayList;

public class OneChargeFragmentAdapter extends FragmentPagerAdapter {
    ArrayList<OneCardRechargeActivity.Bean> xBaseFragments;
    Activity activity;

    public OneChargeFragmentAdapter(FragmentManager fm, ArrayList<OneCardRechargeActivity.Bean> xBaseFragments,
                                    Activity activity) {
        super(fm);
        this.xBaseFragments = xBaseFragments;
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // get(position) throws if the pager asks for a position beyond the list.
        return xBaseFragments.get(position).getPagetitle();
    }

    @Override
    public Fragment getItem(int position) {
        return xBaseFragments.get(position).getxBaseFragment();
    }

    @Override
    public int getCount() {
        return xBaseFragments.size();
    }

}
