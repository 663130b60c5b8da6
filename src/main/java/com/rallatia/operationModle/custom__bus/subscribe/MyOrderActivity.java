/*
 * Shows the user's bus orders as list pages in a ViewPager, picking the pages from the
 * "order_type" intent extra: 1 gives two pages switched by two tab labels, 2 gives the banche page
 * alone, and 3 gives the all-orders page alone. initView builds the pages and ends by calling
 * loadData, which posts the user id to the endpoint for that type. The reply is turned into
 * TicketBean lists that go to the pages' refreshAdapter, or the pages are cleared. loadData runs
 * again on each new intent and on each Constants.refresh broadcast.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.MyOrderAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends XBaseFragmentActivity {
    LinearLayout check_content;
    ViewPager listview_content;
    TextView order,subscribe;
    MyOrderAdapter adapter;
    /**
     * All four pages are built on every create, but only those that match order_type go into the
     * adapter's list and receive data.
     */
    MyOrderFragment banchefragment,appointmentsfragment,ordersfragment,allOrderFragment;
    FragmentManager fm;
    /**
     * Read once in onCreate and never changed afterwards; it picks both the pages and the request
     * that loadData sends.
     */
    int order_type;
    RefreshRecriver refreshRecriver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order pages are made anew below, with their type and layout, and loadData fills them.
        // Pages the system restores keep neither and get no data, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.bus_my_order);
        // Defaults to 0 when the extra is missing; 0 or any value other than 1 to 3 adds no page,
        // and loadData then sends no request.
        order_type=getIntent().getIntExtra("order_type",0);
        refreshRecriver = new RefreshRecriver();
        // Each broadcast with action Constants.refresh triggers a reload; this is the only
        // registration, and onDestroy undoes it.
        registerReceiver(refreshRecriver, new IntentFilter(Constants.refresh));
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not read, so order_type keeps the value from creation and the same
        // pages are reloaded.
        loadData();
    }

    @Override
    protected void initView(){
        ((TextView) findViewById(R.id.top_title)).setText("我的订单");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        check_content=(LinearLayout)findViewById(R.id.check_content);
        fm = getSupportFragmentManager();
        order=(TextView) findViewById(R.id.order);
        // The starting selection matches page 0: subscribe selected, order not.
        order.setSelected(false);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!order.isSelected()) {
                    order.setSelected(true);
                    subscribe.setSelected(false);
                    // In the type-1 list, index 1 holds appointmentsfragment, so this label shows
                    // that page; the selected check skips a redundant page change.
                    listview_content.setCurrentItem(1);
                }
            }
        });
        subscribe=(TextView) findViewById(R.id.subscribe);
        // Starts selected because the pager opens on page 0, which in the type-1 list is
        // ordersfragment.
        subscribe.setSelected(true);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscribe.isSelected()){
                    subscribe.setSelected(true);
                    order.setSelected(false);
                    listview_content.setCurrentItem(0);
                }
            }
        });
        final List<MyOrderFragment> list=new ArrayList<MyOrderFragment>();
        // The first three pages share one item layout; allOrderFragment uses its own. The first
        // constructor number is passed on as given.
        appointmentsfragment=new MyOrderFragment(6,R.layout.bus_ticket_order_white_item);
        ordersfragment=new MyOrderFragment(6,R.layout.bus_ticket_order_white_item);
        banchefragment=new MyOrderFragment(7,R.layout.bus_ticket_order_white_item);
        allOrderFragment=new MyOrderFragment(9,R.layout.bus_ticket_order_white_item2);
        // The tab row is visible only for type 1, the one case with two pages to switch between.
        if(order_type==1){
            check_content.setVisibility(View.VISIBLE);
            list.add(ordersfragment);
            list.add(appointmentsfragment);
        }else if(order_type==2){
            check_content.setVisibility(View.GONE);
            list.add(banchefragment);
        }else if(order_type==3){
            check_content.setVisibility(View.GONE);
            list.add(allOrderFragment);
        }

        listview_content=(ViewPager) findViewById(R.id.listview_content);
        adapter=new MyOrderAdapter(fm,list);
        listview_content.setAdapter(adapter);
        // Keeps the two labels in step with swipes so exactly one is selected; other page indexes
        // leave them untouched.
        listview_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 1) {
                    order.setSelected(true);
                    subscribe.setSelected(false);
                } else if (i == 0) {
                    order.setSelected(false);
                    subscribe.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs only after the adapter holds the pages, so the reply handlers have pages to fill.
        loadData();
    }
    /**
     * Sends exactly one request, chosen by order_type; replies arrive later through the listeners,
     * which update the matching page.
     */
    public void loadData(){
        Log.i("-----------------","刷新数据");
        if(order_type==1){
            getdata();
        }else if(order_type==2){
            Log.i("-----------------","刷新班车数据");
            getBanchedata();
        }else if(order_type==3){
            getallOrder();
        }

    }

    /**
     * Reply code 1 with type "1" turns the "data" list straight into TicketBeans with no
     * flattening; code 1 with any other type, and code -10, clear the page; any other code leaves
     * it as it was.
     */
    private void getallOrder() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this,requestBody, WebUtil.newUrl+ Constants.allorders, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode()==1){
                    Map map=responseBody.getMap();
                    // Adding "" turns any value, including null, into text, so equals can compare
                    // it without a null check.
                    if(map.containsKey("type")&&map.get("type")+""!=null&&(map.get("type")+"").equals("1")){
                        ArrayList<HashMap<String, Object>> data=(ArrayList<HashMap<String, Object>>)map.get("data");
                        ArrayList<TicketBean> ticketList=(ArrayList<TicketBean>)Constants.dealData(data, TicketBean.class);
                        allOrderFragment.refreshAdapter(ticketList);
                    }else{
                        allOrderFragment.clearAdapter();
                    }
                }else if(responseBody.getCode()==-10){
                    allOrderFragment.clearAdapter();
                }
            }
        });
    }

    /**
     * On code 1 with type "1", "data" is a map holding two lists, "appointments" and "orders";
     * each is flattened by dealDate before conversion. Other types clear both pages, and codes
     * other than 1 leave them unchanged.
     */
    private void getdata(){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this,requestBody, WebUtil.newUrl+ Constants.custombusorders, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode()==1){
                    Map map=responseBody.getMap();
                    if(map.containsKey("type")&&map.get("type").toString().equals("1")){
                        HashMap<String, Object> hashMap=( HashMap<String, Object>)map.get("data");
                        ArrayList<HashMap<String, Object>> appointments=(ArrayList<HashMap<String, Object>>)hashMap.get("appointments");
                        ArrayList<HashMap<String, Object>> orders=(ArrayList<HashMap<String, Object>>)hashMap.get("orders");
                        ArrayList<TicketBean> appointmentslist=(ArrayList<TicketBean>)Constants.dealData(dealDate(appointments), TicketBean.class);
                        ArrayList<TicketBean> orderslist=(ArrayList<TicketBean>)Constants.dealData(dealDate(orders), TicketBean.class);
                        appointmentsfragment.refreshAdapter(appointmentslist);
                        ordersfragment.refreshAdapter(orderslist);
                    }else{
                        appointmentsfragment.clearAdapter();
                        ordersfragment.clearAdapter();
                    }
                }
            }
        });

    }
    // Flattens each order's nested "line" data together with its own order fields.
    private ArrayList<HashMap<String, Object>> dealDate(ArrayList<HashMap<String, Object>> data) {
        ArrayList<HashMap<String, Object>> dd=new ArrayList<HashMap<String, Object>>();
        for (HashMap<String,Object> hash:data){
            HashMap<String,Object> h=new HashMap<String,Object>();
            System.out.println("===555=====>"+hash.get("id"));
            // "line" is copied first so the order's own fields written after it win on equal keys:
            // a line with id 5 in an order with id 12 gives id "12".
            h.putAll((HashMap<String,Object>)hash.get("line"));
            // Adding "" stores these values as text; a missing value becomes "null".
            h.put("id",hash.get("id")+"");
            h.put("state",hash.get("state")+"");
            h.put("mark",hash.get("mark")+"");
            // Unlike the fields around it, this calls toString, so every entry must carry a
            // payType.
            h.put("payType",hash.get("payType").toString());
            // Kept as the original object, not turned into text.
            h.put("getOnTimeStr",hash.get("getOnTimeStr"));
            dd.add(h);
        }
        return dd;
    }

    /**
     * Like dealDate but with other fields. Here "state" is put before the "line" map is merged, so
     * a "state" inside "line" replaces it, while classes, id, ticketsCount and endTime are put
     * after and override any keys of the same name.
     */
    private ArrayList<HashMap<String, Object>> dealDateBanche(ArrayList<HashMap<String, Object>> data) {
        ArrayList<HashMap<String, Object>> dd=new ArrayList<HashMap<String, Object>>();
        for (HashMap<String,Object> hash:data){
            HashMap<String,Object> h=new HashMap<String,Object>();
            h.put("state",hash.get("state")+"");
            h.putAll((HashMap<String,Object>)hash.get("line"));
            h.put("classes",hash.get("classes")+"");
            h.put("id",hash.get("id")+"");
            h.put("ticketsCount",hash.get("ticketsCount")+"");
            h.put("endTime",hash.get("endTime")+"");
            dd.add(h);
        }
        return dd;
    }
    /**
     * On code 1 with type "1", the "data" list is flattened by dealDateBanche and shown; other
     * types clear the page, and codes other than 1 leave it unchanged.
     */
    private  void getBanchedata(){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId",TokenSavemanager.userId());
        requestBody.setPrintResult(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this,requestBody, WebUtil.newUrl+ Constants.busorders, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode()==1){
                    Map map=responseBody.getMap();
                    if(map.containsKey("type")&&map.get("type").toString().equals("1")){
                        Log.i("-----------------","有数据");
                        ArrayList<HashMap<String, Object>> data=(ArrayList<HashMap<String, Object>>)map.get("data");
                        ArrayList<TicketBean> banchelist=(ArrayList<TicketBean>)Constants.dealData(dealDateBanche(data), TicketBean.class);
                        banchefragment.refreshAdapter(banchelist);
                    }else{
                        Log.i("-----------------","清空数据");
                        banchefragment.clearAdapter();
                    }
                }
            }
        });
    }
    /**
     * An inner class, so it can call loadData on this activity.
     */
    public class RefreshRecriver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver in onCreate.
        unregisterReceiver(refreshRecriver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key, with repeat count 0, finishes; the super call
        // still runs for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
