/*
 * Runs the custom-travel home screen: a title bar with an order icon, four tiles that each open
 * another screen, and a two-page image banner that advances by itself, with a row of radio buttons
 * as page dots. initView wires the tiles, builds the banner pages and dots, and then starts the
 * timer thread. The banner views live in list, which the adapter displays. Each dot's id equals
 * its page index, which keeps page changes and dot selection in step.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.BannerAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;

public class SubscribeActivity extends XBaseActivity {
    /**
     * Banner page views, filled by initViewPagerData and handed to BannerAdapter.
     */
    ArrayList<View> list = new ArrayList<>();
    ViewPager viewpager;
    BannerAdapter adapter;
    RelativeLayout yuyue, baoche, dingzhi, dingdan;
    RadioGroup radio_selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_subscribe_mainpage);
        // Window transitions exist only from API 21, so the enter animation is set only on those
        // versions.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("定制出行");
        right_bn.setImageResource(R.mipmap.my_order);
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each tile opens a different screen; two of them build the intent through
        // gettoOtherActivity and two start it directly.
        yuyue = (RelativeLayout) findViewById(R.id.lottery_content);
        baoche = (RelativeLayout) findViewById(R.id.information_content);
        dingzhi = (RelativeLayout) findViewById(R.id.shop_content);
        dingdan = (RelativeLayout) findViewById(R.id.confirmation_content);

        radio_selector = (RadioGroup) findViewById(R.id.radio_selector);

        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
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
                Intent intent = new Intent(SubscribeActivity.this, CustomCollectActivity.class);
                startActivity(intent);
            }
        });
        dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The order screen receives order_type 1 as the only extra.
                intent.putExtra("order_type", 1);
                gettoOtherActivity(intent, MyOrderActivity.class);
            }
        });

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new BannerAdapter(list);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Works because initRadioGroupSelector gives each dot the id of its page index, so
                // selecting page 1 checks the button with id 1.
                radio_selector.check(pos);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Two pages, matching the two image paths in initViewPagerData; the timer thread is
        // started only after the pages are built.
        initViewPagerData(2);
        getBanner();
    }

    /**
     * Builds num banner pages, each an inflated item whose image Glide loads from WebUtil.ip
     * followed by a relative path, then rebuilds the dots to match. num must not exceed img.length
     * (2), or img[i] throws.
     */
    private void initViewPagerData(int num) {
        String[] img = new String[]{"/km_cxapp/static/appBanners/banner2.png", "/km_cxapp/static/appBanners/banner3.png"};
        // Clearing first keeps repeated calls from appending duplicate pages.
        list.clear();
        for (int i = 0; i < num; i++) {
            View v = getLayoutInflater().inflate(R.layout.bus_banneritem, null);
            ImageView img1 = (ImageView) v.findViewById(R.id.banner_img);
            Glide.with(this).load(WebUtil.ip+img[i]).into(img1);
            list.add(v);
        }
        adapter.notifyDataSetChanged();
        initRadioGroupSelector(num);
    }

    /**
     * 根据轮播图页数初始化底部指示按钮
     */
    private void initRadioGroupSelector(int num) {
        // Old dots are removed so the number of dots always equals num.
        radio_selector.removeAllViews();
        for (int i = 0; i < num; i++) {
            RadioButton radio = new RadioButton(SubscribeActivity.this);
            //修改RadioButton外观
            RadioGroup.LayoutParams para = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(Constants.dip2px(this, 5), 0, 0, Constants.dip2px(this, 5));
            radio.setLayoutParams(para);
            radio.setButtonDrawable(R.drawable.bus_circle_radio_selector);
            // Ids 0 to num-1 match page positions, which onPageSelected relies on.
            radio.setId(i);
            // Only the first dot starts checked, matching the ViewPager's initial page 0.
            if (i == 0) {
                radio.setChecked(true);
            } else {
                radio.setChecked(false);
            }
            radio_selector.addView(radio);
        }
    }

    /**
     * Advances the banner every 2000 ms, until the screen is destroyed. The page change is posted
     * with runOnUiThread because the ViewPager is a view and may only be changed on the UI thread.
     */
    private void getBanner() {
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(2000);
                        if (isDestroyed())
                            return;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                int num = viewpager.getCurrentItem();
                                // Wraps around: with 2 pages, item 1 goes back to 0 and item 0
                                // moves to 1.
                                if (num == adapter.getCount() - 1) {
                                    viewpager.setCurrentItem(0);
                                } else {
                                    viewpager.setCurrentItem(++num);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sets the target class on an intent the caller built, so extras set beforehand, such as
     * order_type, are kept.
     */
    private void gettoOtherActivity(Intent intent, Class<?> activity) {
        intent.setClass(SubscribeActivity.this, activity);
        startActivity(intent);
    }
}
