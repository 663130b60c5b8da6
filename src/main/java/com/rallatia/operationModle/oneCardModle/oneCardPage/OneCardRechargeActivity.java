/*
 * Shows one-card recharge records for a single year as twelve swipeable month tabs, each backed by
 * an OneCardRechargeFragment held in a Bean list that the adapter pages through. initView builds
 * the tabs, opens the current month and registers for RechargeEven events, which must be
 * unregistered in onDestroy. The year picker on the title and the status filter menu change the
 * shared year and filterType fields and reload only the visible fragment. Other tabs catch up when
 * they are selected, because onPageSelected reloads any page whose year, filter or load state does
 * not match.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalveDex.Mlog;
import com.jalveDex.NumberDialog;
import com.google.android.material.tabs.TabLayout;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.BindingCard.CardRechargeActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.OneChargeFragmentAdapter;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeEven;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 一卡充值记录
 */

public class OneCardRechargeActivity extends OneCardBaseActivity {
    Toolbar toolbar;
    OneChargeFragmentAdapter oneChargeFragmentAdapter;
    TabLayout tablayout;
    ViewPager fragment_content;
    TextView goto_old_recharge;
    /**
     * Month pages in tab order: index 0 is January and index 11 is December. Filled by initPage;
     * every lookup by getCurrentItem depends on this order.
     */
    ArrayList<Bean>xBaseFragments = new ArrayList<>();
    TextView title;
    /**
     * Status filter shared by all tabs, set from the menu: 0 all, 1 recharge success, 2 refund, 3
     * awaiting check, 4 awaiting handling, 5 refunded.
     */
    int filterType=0;
    /**
     * Overwritten with the current year in initView; stays 2018 only if that parse fails.
     */
    int year = 2018;
    NumberDialog numberDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_recharge);
        initView();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        title = (TextView)findViewById(R.id.title);
        // 设置标题的显示
        setTitle();
        toolbar.setOverflowIcon( getResources().getDrawable(R.mipmap.img_screening) );
        numberDialog = new NumberDialog(this);
        numberDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible month gets the new year now; other months reload lazily in
                // onPageSelected because their year no longer matches.
                year = numberDialog.getValue();
                setTitle();
                xBaseFragments.get(fragment_content.getCurrentItem()).getxBaseFragment().setYear(year);
                xBaseFragments.get(fragment_content.getCurrentItem()).getxBaseFragment().getdata();
                numberDialog.dismiss();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovers the year from the "2019年" style title, e.g. "2019年" becomes 2019; if
                // parsing fails the dialog opens at 2018.
                String top = title.getText().toString().replace("年","");
                try {
                    int year = Integer.parseInt(top);
                    numberDialog.setData(year);
                }catch (Exception e){
                    numberDialog.setData(2018);
                }
                numberDialog.show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        tablayout =  (TabLayout)findViewById(R.id.tablayout);
        // This listener replaces the one set above, so the navigation icon calls finish().
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //一卡通记录tablayout的内容
        fragment_content = (ViewPager)findViewById(R.id.fragment_content);
        //去旧版充值记录
        goto_old_recharge= (TextView)findViewById(R.id.goto_old_recharge);
        goto_old_recharge.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OneCardRechargeActivity.this, CardRechargeActivity.class);
                startActivity(intent);        }
        });

        // The adapter holds the same list object, so initPage must clear and refill it in place
        // and then notify the adapter.
        oneChargeFragmentAdapter = new OneChargeFragmentAdapter(
                getSupportFragmentManager(), xBaseFragments,this);
        fragment_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                Mlog.e("postion",position+"");
                OneCardRechargeFragment xBaseFragment = xBaseFragments.get(position).getxBaseFragment();
                // Skips the request when the page has already loaded with the current filter and
                // year. For example, after choosing 2017 on the March tab, swiping to April (still
                // on 2018) fails the check and triggers a reload.
                if (xBaseFragment.isLoad() && xBaseFragment.getFilterType()==filterType && xBaseFragment.getYear()==year) {
                }else {
                    xBaseFragments.get(position).getxBaseFragment().setFilterType(filterType);
                    xBaseFragments.get(position).getxBaseFragment().setYear(year);
                    xBaseFragments.get(position).getxBaseFragment().getdata();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        fragment_content.setAdapter(oneChargeFragmentAdapter);
        tablayout.setupWithViewPager(fragment_content);
        SimpleDateFormat tempDate=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());//获取当前时间
        Mlog.e("curDate",""+curDate.getMonth());
        String   str   =   tempDate.format(curDate);
        try {
            // Replaces the 2018 default with the device's current year before the pages are built,
            // so each fragment is created with it.
            year=Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
            setTitle();
        }catch (Exception e){}
        // Date.getMonth is zero-based, which matches the list index. In March it returns 2, so tab
        // "3月" is marked first and shown. initPage must run before setCurrentItem, because the
        // list is empty until then.
        initPage(curDate.getMonth());
        fragment_content.setCurrentItem(curDate.getMonth());
        EventBus.getDefault().register(this);
        super.initView();
    }

    private void setTitle(){
        title.setText(""+year+"年");
    }

    /**
     * Posted by the detail screen after a successful refund; reloads whichever month is currently
     * visible.
     */
    @Subscribe
    public void onRechargeEven(RechargeEven rechargeEven){
        refreshCurrentFragment();
    }

    /**
     * Rebuilds all twelve pages with the current year and filter, then flags the page at the given
     * zero-based month index via setFirst(true).
     */
    private void initPage(int month){
        xBaseFragments.clear();
        xBaseFragments.add(getbean("1月",new OneCardRechargeFragment(year,"1",filterType,false)));
        xBaseFragments.add(getbean("2月",new OneCardRechargeFragment(year,"2",filterType,false)));
        xBaseFragments.add(getbean("3月",new OneCardRechargeFragment(year,"3",filterType,false)));
        xBaseFragments.add(getbean("4月",new OneCardRechargeFragment(year,"4",filterType,false)));
        xBaseFragments.add(getbean("5月",new OneCardRechargeFragment(year,"5",filterType,false)));
        xBaseFragments.add(getbean("6月",new OneCardRechargeFragment(year,"6",filterType,false)));
        xBaseFragments.add(getbean("7月",new OneCardRechargeFragment(year,"7",filterType,false)));
        xBaseFragments.add(getbean("8月",new OneCardRechargeFragment(year,"8",filterType,false)));
        xBaseFragments.add(getbean("9月",new OneCardRechargeFragment(year,"9",filterType,false)));
        xBaseFragments.add(getbean("10月",new OneCardRechargeFragment(year,"10",filterType,false)));
        xBaseFragments.add(getbean("11月",new OneCardRechargeFragment(year,"11",filterType,false))) ;
        xBaseFragments.add(getbean("12月",new OneCardRechargeFragment(year,"12",filterType,false)));
        oneChargeFragmentAdapter.notifyDataSetChanged();
        xBaseFragments.get(month).getxBaseFragment().setFirst(true);
    }

    public int getFilterType(){
        return filterType;
    }
    private Bean getbean(String title,OneCardRechargeFragment xBaseFragment){
        Bean bean = new Bean();
        bean.setPagetitle(title);
        bean.setxBaseFragment(xBaseFragment);
        return  bean;
    }

    /**
     * Pairs a tab title such as "5月" with its month fragment.
     */
    public class Bean{
        OneCardRechargeFragment xBaseFragment ;
        String pagetitle = "";

        public OneCardRechargeFragment getxBaseFragment() {
            return xBaseFragment;
        }

        public void setxBaseFragment(OneCardRechargeFragment xBaseFragment) {
            this.xBaseFragment = xBaseFragment;
        }

        public String getPagetitle() {
            return pagetitle;
        }

        public void setPagetitle(String pagetitle) {
            this.pagetitle = pagetitle;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载 toolBar上要显示的 布局
        getMenuInflater().inflate(R.menu.filter_list, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Any item reaches the reload below; an id not matched here keeps the previous filterType
        // but still refetches the current page.
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.all: // 全部
                filterType = 0;
                break;
            case R.id.success: // 充值成功
                filterType=1;
                break;
            case R.id.returnPay: // 退款
                filterType=2;
                break;
            case R.id.waitComfire: // 待核实
                filterType=3;
                break;
            case R.id.waitPeople: // 待处理
                filterType=4;
                break;
            case R.id.returned: // 已退款
                filterType=5;
                break;
        }
        xBaseFragments.get(fragment_content.getCurrentItem()).getxBaseFragment().setFilterType(filterType);
        xBaseFragments.get(fragment_content.getCurrentItem()).getxBaseFragment().getdata();
        return true;
    }

    /**
     * Assumes the pages exist, so it is only valid after initView has run initPage.
     */
    public void refreshCurrentFragment(){
        xBaseFragments.get(fragment_content.getCurrentItem()).getxBaseFragment().getdata();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
