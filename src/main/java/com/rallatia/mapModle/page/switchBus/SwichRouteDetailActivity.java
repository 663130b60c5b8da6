/*
 * Shows the transit plans for one start and end point as four swipeable pages under a tab strip.
 * onCreate reads the two place names and two LatLonPoints from the launching intent; init puts the
 * names in the header and wires the back button. setViewpager then builds one
 * SwitchRouteDetailFragment per route type, hands all four to SwichRouteDetailAdapter and links
 * the pager to the tabs. Selecting a tab asks that page to run its search when its needrequest
 * flag is set.
 */
package com.rallatia.mapModle.page.switchBus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.LatLonPoint;
import com.google.android.material.tabs.TabLayout;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.SwichRouteDetailAdapter;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SwichRouteDetailActivity extends XBaseFragmentActivity {


    /**
     * Start and end coordinates and names as passed in by the caller; each of the four pages
     * receives the same values.
     */
    private LatLonPoint qi_LatLng;
    private LatLonPoint zhong_LatLng;
    private String qidian;
    private String zhongdian;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plan pages are made anew in setViewpager, from the fields below. Pages the system restores
        // keep none of them and their searches fill no list, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.switch_detail_layout);
        getIntent();
        qi_LatLng = getIntent().getParcelableExtra("qi_LatLng");
        zhong_LatLng = getIntent().getParcelableExtra("zhong_LatLng");
        qidian = getIntent().getStringExtra("qidian");
        zhongdian = getIntent().getStringExtra("zhongdian");
        init();
        setViewpager();

    }

    private void init() {

        TextView qidians = (TextView) findViewById(R.id.luxian_list_text1);
        TextView zhongdians = (TextView) findViewById(R.id.luxian_list_text2);
        qidians.setText(qidian);
        zhongdians.setText(zhongdian);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Must run after the intent fields are read in onCreate, because each page is built from them.
     */
    private void setViewpager() {

        tabLayout = (TabLayout) findViewById(R.id.tab_view);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffaa00"));
        viewPager = (ViewPager) findViewById(R.id.luxian_list_viewpager);

        final List<SwitchRouteDetailFragment> fragment = new ArrayList<>();

        if (fragment.size() == 0) {
            // Reads Constants.BussRout at indexes 0 to 3, so that array needs at least four
            // entries or this throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 4; i++) {

                fragment.add(new SwitchRouteDetailFragment(this, qi_LatLng, zhong_LatLng, qidian, zhongdian,
                        Constants.BussRout[i]));

            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        SwichRouteDetailAdapter tabAdapter = new SwichRouteDetailAdapter(fragmentManager, fragment);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match list indexes because the adapter is given this same list in
                // this order.
                if (fragment.get(tab.getPosition()).needrequest) {
                    fragment.get(tab.getPosition()).search();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // The pager gets its adapter first; setupWithViewPager then builds the tabs from it, and
        // swiping the pager or tapping a tab keeps the two in step.
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
