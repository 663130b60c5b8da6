/*
 * Entry screen of the custom-bus section. Four tiles open other screens, and a ViewPager shows
 * banner images above a row of radio buttons that act as the page indicator. initView wires the
 * tiles and the pager. initViewPagerData then inflates one banner view per path, loads each image
 * with Glide from Constants.yumingurl2 plus the path, and builds the matching radio buttons. Pages
 * and dots are linked through ids: each button's id is its page index, so onPageSelected checks
 * the dot by position.
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.eltevo.auxiliary.adapter.BannerAdapter;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.util.ArrayList;

public class SubscribeActivity extends XBaseActivity {
    ViewPager viewpager;
    BannerAdapter adapter;
    ArrayList<View> list = new ArrayList<>();
    RelativeLayout yuyue, baoche, dingzhi, dingdan;
    RadioGroup radio_selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_subscribe_mainpage);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("定制公交");
        right_bn.setImageResource(R.mipmap.my_order);
        right_bn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        yuyue = (RelativeLayout) findViewById(R.id.lottery_content);
        baoche = (RelativeLayout) findViewById(R.id.information_content);
        dingzhi = (RelativeLayout) findViewById(R.id.shop_content);
        dingdan = (RelativeLayout) findViewById(R.id.confirmation_content);
        radio_selector = (RadioGroup) findViewById(R.id.radio_selector);
        yuyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Goes through gettoOtherActivity, which sets the target class on the given
                // intent.
                gettoOtherActivity(intent, BespeakActivity.class);
            }
        });
        baoche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscribeActivity.this, CharteredBusActivity.class);
                startActivity(intent);
            }
        });
        dingzhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This tile finishes the current screen before opening CustomCollectActivity, so
                // going back from there does not return here. The other tiles leave this screen on
                // the stack.
                finish();
                Intent intent = new Intent(SubscribeActivity.this, CustomCollectActivity.class);
                startActivity(intent);
            }
        });
        dingdan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // MyOrderActivity receives order_type 1 as an extra.
                intent.putExtra("order_type", 1);
                gettoOtherActivity(intent, MyOrderActivity.class);
            }
        });
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new BannerAdapter(list);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This works because initRadioGroupSelector gives each button an id equal to its
                // index: page n checks the button with id n.
                radio_selector.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // num is 3, matching the three paths in imgurl. A larger value would read past the end of
        // that array.
        initViewPagerData(3);
    }

    private void initViewPagerData(int num) {
        String[] imgurl = new String[]{
                "/km_cxapp/static/appBanners/banner1.png",
                "/km_cxapp/static/appBanners/banner2.png",
                "/km_cxapp/static/appBanners/banner3.png",};
        // Clearing first keeps repeated calls from stacking extra banner pages.
        list.clear();
        for (int i = 0; i < num; i++) {
            View view = getLayoutInflater().inflate(R.layout.bus_banneritem, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_img);
            Glide.with(SubscribeActivity.this).load(Constants.yumingurl2 + imgurl[i])
                    .into(imageView);
            list.add(view);
        }
        adapter.notifyDataSetChanged();
        initRadioGroupSelector(num);
    }

    private void initRadioGroupSelector(int num) {
        // Old buttons are removed so the button count always equals num.
        radio_selector.removeAllViews();
        for (int i = 0; i < num; i++) {
            RadioButton radioButton = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // dip2px turns 5 dp into pixels for the left and bottom margins.
            layoutParams.setMargins(com.eltevo.auxiliary.util.Constants.dip2px(this, 5), 0, 0, com.eltevo.auxiliary.util.Constants.dip2px(this, 5));
            radioButton.setLayoutParams(layoutParams);
            radioButton.setButtonDrawable(R.drawable.bus_circle_radio_selector);
            // Ids run from 0 to num - 1, the same range as the pager positions.
            radioButton.setId(i);
            // Only the first button starts checked, matching the pager's initial page 0.
            if (i == 0) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radio_selector.addView(radioButton);
        }
    }

    /**
     * Sets the target class on the caller's intent, so extras already put on it, such as
     * order_type, are kept.
     */
    private void gettoOtherActivity(Intent intent, Class<?> activity) {
        intent.setClass(this, activity);
        startActivity(intent);
    }

}
