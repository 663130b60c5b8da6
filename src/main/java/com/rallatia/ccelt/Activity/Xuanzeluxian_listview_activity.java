/*
 * Shows route choices between a start and an end place as four swipeable tabs. onCreate reads
 * qidian, zhongdian and the latitude and longitude strings from the intent and parses the
 * coordinates to doubles. init fills the header and the back button. setViewpager then builds one
 * FragmentEvery per route type, each given both places, one Constants.BussRout entry and the
 * coordinates, and binds the pages to the TabLayout.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatia.mapModle.page.adapter.SwichRouteDetailAdapter;
import com.rallatia.ccelt.Fragment.FragmentEvery;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/*
选择线路--列表
 */

public class Xuanzeluxian_listview_activity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String qidian;
    private String zhongdian;
    private double lat;
    private double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzeluxian_listview_activity);
        Intent intent = getIntent();
        qidian = intent.getStringExtra("qidian");
        zhongdian = intent.getStringExtra("zhongdian");
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        // Double.parseDouble throws NullPointerException when an extra is missing and
        // NumberFormatException when it is not numeric, so callers must send both coordinates as
        // numeric strings.
        lat = Double.parseDouble(latitude);
        lon = Double.parseDouble(longitude);
        init();
        setViewpager();
    }

    private void init() {
        TextView luxian_list_text1 = (TextView) findViewById(R.id.luxian_list_text1);
        TextView luxian_list_text2 = (TextView) findViewById(R.id.luxian_list_text2);
        luxian_list_text1.setText(qidian);
        luxian_list_text2.setText(zhongdian);
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.luxian_list_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setViewpager() {
        tabLayout = (TabLayout) findViewById(R.id.luxian_list_tablayout);
        viewPager = (ViewPager) findViewById(R.id.luxian_list_viewpager);
        //4种出行方式
        List<Fragment> fragment = new ArrayList<Fragment>();
        if (fragment.size() == 0) {
            // Builds four pages, one for each of the first four BussRout entries; for example,
            // page 2 gets Constants.BussRout[2].
            for (int i = 0; i < 4; i++) {
                fragment.add(new FragmentEvery(qidian, zhongdian,Constants.BussRout[i],lat,lon));
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        SwichRouteDetailAdapter fragmentAdapter = new SwichRouteDetailAdapter(fm, fragment);
        viewPager.setAdapter(fragmentAdapter);
        // The tab titles come from the adapter's page titles, and swiping a page also selects its
        // tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//使tab布局平分
        // Replaces the selection listener that setupWithViewPager installed; the override jumps
        // straight to the tapped page without the swipe animation.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                //tab.getPosition()会产生一个TAB指示为的index
                viewPager.setCurrentItem(tab.getPosition(), false); //如果为true，视觉上的滚动过渡将被显示 ，如果to不是相邻的页面
            }
        });

    }

}
