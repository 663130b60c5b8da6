/*
 * Shows a transaction list page whose title and single fragment depend on the isNoPay intent
 * extra. onCreate adds one QrConsumptionSelfFragment, built with that flag, to a ViewPager. It
 * then styles the custom tab layout with sizes converted from dp, links it to the pager and hides
 * the tab bar.
 */
package com.example.qrbus;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalveDex.ModifyTabLayout;
import com.rendaTro.CommonUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;

public class QrConsumptionActivity extends XBaseActivity implements QrConsumptionAlipayFragment.OnFragmentInteractionListener,QrConsumptionSelfFragment.OnFragmentInteractionListener {
    ModifyTabLayout topTabLayout;
    ViewPager vp_content;
    ArrayList<Fragment> fragments=new ArrayList<>();
    boolean isNoPay=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_all_consumption_detail);
        initTop();
       // Defaults to false, which gives the 交易明细 title; true selects the 信用卡未支付订单 title and is
       // also passed to the fragment.
       isNoPay = getIntent().getBooleanExtra("isNoPay",false);

        if (isNoPay){
            top_title.setText("信用卡未支付订单");
        }else {
            top_title.setText("交易明细");
        }

       topTabLayout=findViewById(R.id.tab);
       vp_content=findViewById(R.id.vp_content);
       fragments.add(QrConsumptionSelfFragment.newInstance(isNoPay));

        // The adapter reads the fragments list, so the page count follows the list's size.
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // Titles exist for positions 0 to 2; with the one fragment added in onCreate, only
                // the position 0 title is used.
                if (position == 0) {
                    return "春城通";
                } else if (position == 1) {
                    return "支付宝乘车码";
                } else if (position == 2) {
                    return "微信乘车码";
                }
                return super.getPageTitle(position);
            }
         });
       topTabLayout.setViewHeight(CommonUtil.dp2px(this,35));
       topTabLayout.setBottomLineWidth(CommonUtil.dp2px(this,15));
       topTabLayout.setBottomLineHeight(CommonUtil.dp2px(this,3));
       topTabLayout.setItemInnerPaddingLeft(CommonUtil.dp2px(this,6));
       topTabLayout.setItemInnerPaddingRight(CommonUtil.dp2px(this,6));
       topTabLayout.setBottomLineHeightBgResId(R.color.blue);
       topTabLayout.setmTextColorSelect(ContextCompat.getColor(this,R.color.bus_blue));
       topTabLayout.setmTextColorUnSelect(ContextCompat.getColor(this,R.color.black));
       topTabLayout.setNeedEqual(true, CommonUtil.getScreenWidth(getApplication()));
       topTabLayout.setTextSize(CommonUtil.px2dp(this,getResources().getDimension(R.dimen.font_big)));
       topTabLayout.setupWithViewPager(vp_content);
       // Hidden after setup, so the pager shows its single page without a visible tab strip.
       topTabLayout.setVisibility(View.GONE);

    }

    private void addIntoFirstContent() {
        ViewGroup firstContent=findViewById(R.id.first_content);

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
