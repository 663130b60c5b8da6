/*
 * Shows transaction history as two tabs, consumption and charge, each backed in a ViewPager by a
 * QrOrderFragment of the matching OrderType. A title-bar button opens QrReturnActivity for refund
 * history. initView builds the fragment list and a FragmentPagerAdapter over it, then links the
 * TabLayout to the pager.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.qrbus.Enum.OrderType;
import com.google.android.material.tabs.TabLayout;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;

public class QrTransactionDetailedActivity extends XBaseActivity {
    TabLayout tab;

    ViewPager viewpager;

    ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_transaction_detail_layout);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("交易明细");
        // rightTvBn comes from the base class and is usable only after initTop.
        rightTvBn.setText("退款明细");
        rightTvBn.setVisibility(View.VISIBLE);
        rightTvBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrTransactionDetailedActivity.this,
                        QrReturnActivity.class);
                startActivity(intent);
            }
        });
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        //设置tab固定
        tab.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below removes these tabs and rebuilds them from the adapter, so the
        // visible labels come from getPageTitle.
        tab.addTab(tab.newTab().setText("消费明细"));
        tab.addTab(tab.newTab().setText("充值明细"));

        // The list order sets the page order: index 0 is consumption and index 1 is charge,
        // matching getPageTitle.
        fragments.add(QrOrderFragment.newInstance(OrderType.CONSUMPTION));
        fragments.add(QrOrderFragment.newInstance(OrderType.CHARGE));

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position. After recreation, the restored fragments are reused
                // and the ones in this list may never be attached.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every position other than 0 gets the charge title, so a third page would also be
                // labelled as charge.
                if (position == 0) {
                    return "消费明细";
                } else {
                    return "充值明细";
                }
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        tab.setupWithViewPager(viewpager);
    }
}
