/*
 * Shows the user's orders in a ViewPager whose pages depend on the "order_type" extra. Type 1
 * shows two tab labels over two pages, appointments and orders, and fills both from one request.
 * Type 2 hides the tabs and shows a single page of bus orders from a different request. The labels
 * and the pager keep each other in step: tapping a label moves the pager, and a page change
 * updates which label is selected. Each response flattens the raw server maps before converting
 * them to TicketBean lists for the pages.
 */
package com.eltevo.custom__bus.subscribe;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.auxiliary.adapter.MyOrderAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.custom__bus.XBaseFragmentActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrderActivity extends XBaseFragmentActivity {

	FragmentManager fm;
	MyOrderAdapter adapter;
	/**
	 * Only 1 and 2 are handled. Any other value, including the default 0, leaves the pager with no
	 * pages and sends no request.
	 */
	int order_type;
	
	TextView order, subscribe;
	ViewPager listview_content;
	LinearLayout check_content;
	
	MyOrderFragment appointmentsfragment;//预约订单
	MyOrderFragment ordersfragment;//已成行订单
	MyOrderFragment banchefragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order pages are made anew below, with their type and layout, and loadData fills them.
		// Pages the system restores keep neither and get no data, so none are restored.
		super.onCreate(null);
		setContentView(R.layout.bus_my_order);
		order_type = getIntent().getIntExtra("order_type", 0);
		initView();
	}
	
	@Override
	protected void initView() {
		((TextView)findViewById(R.id.top_title)).setText("我的订单");
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});//返回
		
		check_content = (LinearLayout) findViewById(R.id.check_content);
		
		fm = getSupportFragmentManager();
		
		order = (TextView) findViewById(R.id.order);
		// The first label starts selected to match page 0, which the pager shows first.
		order.setSelected(true);
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a label that is already selected does nothing.
				if(!order.isSelected()){
					order.setSelected(true);
					subscribe.setSelected(false);
					
					listview_content.setCurrentItem(0);
				}
			}
		});
		subscribe = (TextView) findViewById(R.id.subscribe);
		subscribe.setSelected(false);
		subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!subscribe.isSelected()){
					subscribe.setSelected(true);
					order.setSelected(false);
					
					listview_content.setCurrentItem(1);
				}
			}
		});
		
		List<MyOrderFragment> fragmentList = new ArrayList<MyOrderFragment>();
		// All three pages are created whatever order_type is. The two type-1 pages get 6, the bus
		// page gets 7, and all three share the same item layout.
		appointmentsfragment = new MyOrderFragment(6,R.layout.bus_ticket_order_white_item);
		ordersfragment = new MyOrderFragment(6,R.layout.bus_ticket_order_white_item);
		banchefragment = new MyOrderFragment(7,R.layout.bus_ticket_order_white_item);
		if(order_type==1){
			check_content.setVisibility(View.VISIBLE);
			
			// The order of adding sets the page index: appointments is page 0 and orders is page
			// 1, matching the setCurrentItem calls on the labels.
			fragmentList.add(appointmentsfragment);
			fragmentList.add(ordersfragment);
		}else if(order_type==2){
			check_content.setVisibility(View.GONE);
			
			fragmentList.add(banchefragment);
		}
		
		listview_content = (ViewPager) findViewById(R.id.listview_content);
		adapter = new MyOrderAdapter(fm, fragmentList);
		listview_content.setAdapter(adapter);
		listview_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int pos) {
				// Only positions 0 and 1 move the labels. With type 2 there is a single page and
				// the labels are hidden.
				if (pos==0) {
					order.setSelected(true);
					subscribe.setSelected(false);
				}else if(pos==1){
					order.setSelected(false);
					subscribe.setSelected(true);
				}
			}
		});//viewpager滑动监听
		
		// The request chosen here matches the pages built above, so each response has a fragment
		// to fill.
		if(order_type==1){
			getdata();
		}else if(order_type==2){
			getBanchedata();
		}
	}
	
	private void getdata() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", com.eltevo.auxiliary.util.Constants.user_id);
		showProgressBar();
		RequestUtil.threadRun(this, Constants.webUrl+Constants.project+Constants.getOpenLineOrdersByUser, hashMap, new ResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Map<String, Object> response_map) {
				if(response_map.containsKey("ret")&&response_map.get("ret").toString().equals("1")) {
					// For this request, "data" is cast to a map holding the "appointments" and
					// "orders" lists.
					HashMap<String, ArrayList<HashMap<String, Object>>> map = (HashMap<String, ArrayList<HashMap<String, Object>>>) response_map.get("data");
					ArrayList<HashMap<String, Object>> appointments = map.get("appointments");
					ArrayList<HashMap<String, Object>> orders = map.get("orders");
					// Each list is flattened by dealDate before it is converted to TicketBean
					// objects.
					ArrayList<TicketBean> appointmentsList = Constants.dealData(dealDate(appointments), TicketBean.class);
					ArrayList<TicketBean> ordersList = Constants.dealData(dealDate(orders), TicketBean.class);

					appointmentsfragment.refreshAdapter(appointmentsList);
					ordersfragment.refreshAdapter(ordersList);
				}
				// The progress bar is hidden whether or not "ret" is "1". On failure the pages
				// just stay unfilled.
				hiddenProgressBar();
			}
		});
	}
	/**
	 * Flattens each order. It keeps id and state as strings, then copies every entry of the nested
	 * "line" map to the top level, so a line key named id or state overwrites them. For example,
	 * {id: 5, state: 1, line: {name: A}} becomes {id: "5", state: "1", name: A}.
	 */
	private ArrayList<HashMap<String,Object>> dealDate(ArrayList<HashMap<String, Object>> arrayList) {
		ArrayList<HashMap<String,Object>> list = new ArrayList<>();
		for (HashMap<String, Object> map :arrayList){
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("id",""+map.get("id"));
			hashMap.put("state",""+map.get("state"));
			hashMap.putAll((HashMap<? extends String, ?>) map.get("line"));
			list.add(hashMap);
		}
		return list;
	}

	/**
	 * Works like dealDate but also keeps "classes" as a string. "line" is copied last here too, so
	 * its keys win any clash.
	 */
	private ArrayList<HashMap<String,Object>> dealDateBanche(ArrayList<HashMap<String, Object>> arrayList) {
		ArrayList<HashMap<String,Object>> list = new ArrayList<>();
		for (HashMap<String, Object> map :arrayList){
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("id",""+map.get("id"));
			hashMap.put("state",""+map.get("state"));
			hashMap.put("classes",""+map.get("classes"));
			hashMap.putAll((HashMap<? extends String, ?>) map.get("line"));
			list.add(hashMap);
		}
		return list;
	}

	private void getBanchedata() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", com.eltevo.auxiliary.util.Constants.user_id);
		showProgressBar();
		RequestUtil.threadRun(this, Constants.webUrl+Constants.project+Constants.getUsersBusOrders, hashMap, new ResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Map<String, Object> response_map) {
				if(response_map.containsKey("ret")&&response_map.get("ret").toString().equals("1")) {
					// For this request, "data" is cast to a plain list of orders rather than a
					// map.
					ArrayList<HashMap<String, Object>> orders = (ArrayList<HashMap<String, Object>>) response_map.get("data");
					ArrayList<TicketBean> banchesList = Constants.dealData(dealDateBanche(orders), TicketBean.class);

					banchefragment.refreshAdapter(banchesList);
				}
				hiddenProgressBar();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press with no key repeat finishes the activity, and the event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
