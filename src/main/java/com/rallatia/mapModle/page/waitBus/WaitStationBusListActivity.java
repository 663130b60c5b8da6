/*
 * Shows the bus lines that stop at one station and lets a logged-in user add or remove that
 * station as a favourite. onCreate reads the station name, id and coordinates from the launching
 * intent. init2 then binds the views and asks the server for the station's lines, while
 * setJudgeCollect asks whether the station is already collected. The line rows live in
 * busStationList, which the adapter holds, so each response refills that list in place and only
 * notifies. Tapping a row opens WaitLineDetailActivity. Tapping the collect area sends a collect
 * request, and its opr flag, add or remove, follows which icon is visible.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.CollegeMessage;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.BusStationListAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WaitStationBusListActivity extends XBaseActivity {
	private ListView listView;
	private View view;
	private BusStationListAdapter adapter = null;
	/**
	 * The adapter is built on this same list object, so it must be cleared and refilled rather
	 * than replaced.
	 */
	private ArrayList<HashMap<String, Object>> busStationList = new ArrayList<HashMap<String, Object>>();
	private String stationName, stationId;
	private String[] split;
	private String gpsLng;
	private String gpsLat;
	private String routeDirection;
	private String url;
	private String gongjiao_id;
	private BusLineItem busLineItem;
	private RelativeLayout collegeContent;
	private ImageView station_nocollet_img, station_collet_img;
	private LinearLayout dataContent, noNet;
	private RelativeLayout fanhui;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dengche_zhoubian_gongjiaozhan);
		Intent intent = getIntent();
		stationName = intent.getStringExtra("bus_name");
		stationId = intent.getStringExtra("stationId");
		// A missing id becomes an empty string, so the adapter and the requests below get ""
		// instead of null.
		if (stationId == null)
			stationId = "";

		// Unlike the id, both coordinate extras must be present, because toString is called on the
		// returned value directly.
		gpsLng = intent.getStringExtra("gpsLng").toString();
		gpsLat = intent.getStringExtra("gpsLat").toString();
		init2();
		setJudgeCollect();

	}

	private void init2() {
		fanhui = (RelativeLayout) findViewById(R.id.dengche_gongjiaozhan_fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		text = (TextView) findViewById(R.id.dengche_zhandian_text);
		text.setText(stationName);
		listView = (ListView) findViewById(R.id.dengche_zhoubian_listview);
		dataContent = (LinearLayout) findViewById(R.id.bus_stop_data_buju);
		noNet = (LinearLayout) findViewById(R.id.bus_stop_network_buju);
		collegeContent = (RelativeLayout) findViewById(R.id.station_collect);
		station_nocollet_img = (ImageView) findViewById(R.id.cancle_collect);
		station_collet_img = (ImageView) findViewById(R.id.colleged);
		// The station id is handed to the adapter once here, and later refills only change the
		// contents of busStationList.
		adapter = new BusStationListAdapter(this, busStationList, stationId);
		listView.setAdapter(adapter);
		// The line query is keyed by station name and coordinates, not by stationId.
		RequestBody requestBody = new RequestBody();
		requestBody.setParam("stationName", stationName);
		requestBody.setParam("gpsLng", gpsLng);
		requestBody.setParam("gpsLat", gpsLat);
		HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.getlines, new ServerResponseListener() {

			@Override
			public void response(ResponseBody response) {
				// code -10 means the request could not reach the network
				if (response.getCode() == -10) {
					dataContent.setVisibility(View.GONE);
					noNet.setVisibility(View.VISIBLE);
				} else {
					Map<String, Object> map = response.getMap();
					// "type" is compared as text. A value of 1 or "1" becomes "1" and passes,
					// while 1.0 becomes "1.0" and falls to the else branch.
					if (map.containsKey("type") && (map.get("type") +"").equals(1+"")) {
						ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) map.get("data");
						// Clearing before addAll makes a repeated response replace the rows
						// instead of appending to them.
						busStationList.clear();
						busStationList.addAll(data);
						setAdapter();
						// The row and collect listeners are attached only after a successful load,
						// so until then taps on rows or on the collect area do nothing.
						setListener();
					} else {
						// On any other answer the data layout is shown and the no-network layout
						// hidden, and the list keeps its earlier contents.
						dataContent.setVisibility(View.VISIBLE);
						noNet.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Sets the collected icon from the server's isCollect answer. It runs only for a logged-in
	 * user, so guests keep the layout's default icons. It can only make the collected icon
	 * visible, never hide it.
	 */
	private void setJudgeCollect() {
		if (!TextUtils.isEmpty(TokenSavemanager.userId())) {

			RequestBody body = new RequestBody();
			body.setParam("userId", TokenSavemanager.userId());
			// It sends the same userId, stationId and mark fields as the collect requests below,
			// with the line fields left blank.
			body.setParam("lineNumber", "");
			body.setParam("routeDirection", "");
			body.setParam("stationId", stationId);
			body.setParam("mark", "1");
			ProgressCircle.showLoadingDialog(this);
			HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.isCollect,
					new ServerResponseListener() {
						@Override
						public void response(ResponseBody response) {
							if (response.getCode() == 1) {
								Map<String, Object> map = response.getMap();
								if (map.containsKey("type") && (map.get("type") +"").equals("1")) {
									station_collet_img.setVisibility(View.VISIBLE);
								}
							}
							// The dialog is closed whatever code comes back, pairing with
							// showLoadingDialog above.
							ProgressCircle.closeLoadingDialog();

						}
					});
		}
	}

	/**
	 * Only notifies, since the rows were already copied into the shared list.
	 */
	private void setAdapter() {
		adapter.notifyDataSetChanged();
		System.out.println("==w_w_w_w_w===>");
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						WaitLineDetailActivity.class);
				// lineName and lineNumber are cast and so must be Strings in the row map.
				// routeDirection is concatenated instead, so 0 is passed as "0" and a missing
				// value as "null".
				intent.putExtra("lineName", (String) busStationList.get(position).get("lineName"));
				intent.putExtra("lineNumber", (String) busStationList.get(position).get("lineNumber"));
				intent.putExtra("stationName", stationName);
				intent.putExtra("routeDirection",busStationList.get(position).get("routeDirection") + "");

				startActivity(intent);

			}
		});
		collegeContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests are sent to Login and the icons stay unchanged.
				if (TextUtils.isEmpty(TokenSavemanager.userId())) {
					Intent intent = new Intent(getApplicationContext(),
							Login.class);

					startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
						// The collected icon's visibility picks the action: GONE means the station
						// is not collected, so it is added with opr "0". Otherwise it is removed
						// with opr "1".
						if (station_collet_img.getVisibility() == View.GONE) {
							// The icons flip before the server answers and are reverted if the
							// request fails.
							station_nocollet_img.setVisibility(View.GONE);
							station_collet_img.setVisibility(View.VISIBLE);
							RequestBody body = new RequestBody();
							body.setParam("userId", TokenSavemanager.userId());
							body.setParam("lineNumber", "");
							body.setParam("routeDirection", "");
							body.setParam("stationId", stationId);
							body.setParam("mark", "1");
							body.setParam("lineName", "");
							body.setParam("endStationName", "");
							body.setParam("currStationName", "");
							body.setParam("stationName",stationName);
							body.setParam("stationLng", gpsLng);
							body.setParam("stationLat", gpsLat);
							// opr "0" marks an add. Apart from opr, this body matches the removal
							// body below.
							body.setParam("opr", "0");
							ProgressCircle.showLoadingDialog(WaitStationBusListActivity.this);
							HttpPush.getInstance().startRequest(
									WaitStationBusListActivity.this, body,
									WebUtil.newUrl + Constants.collect,new ServerResponseListener() {
		
										@Override
										public void response(
												ResponseBody response) {
											if (response.getCode() == 1) {
												Map<String, Object> map = response
														.getMap();
												if (map.containsKey("type")) {
													if ((map.get("type") +"").equals("1")) {
														CommonUtil.showToast(WaitStationBusListActivity.this, "收藏成功");
														// 点击收藏图标之后发送事件
														EventBus.getDefault().post(new CollegeMessage(true));
													} else {
														CommonUtil.showToast(WaitStationBusListActivity.this, "收藏失败");
													}
												}

											}
											// Trace: code 1 with type "0" shows the failure toast,
											// then reverts. Code 1 with no "type" shows no toast,
											// but "null" is not "1", so it reverts. Any other code
											// short-circuits and reverts without reading the map.
											if (response.getCode() != 1 || !(response.getMap().get("type") + "").equals("1")) {
												station_nocollet_img.setVisibility(View.VISIBLE);
												station_collet_img.setVisibility(View.GONE);
											}
											ProgressCircle.closeLoadingDialog();
										}
									});
						} else {
							// Removal mirrors the add: the icons switch to not collected before
							// the request is sent.
							station_nocollet_img.setVisibility(View.VISIBLE);
							station_collet_img.setVisibility(View.GONE);
							RequestBody body = new RequestBody();
							body.setParam("userId", TokenSavemanager.userId());
							body.setParam("lineNumber", "");
							body.setParam("routeDirection", "");
							body.setParam("stationId", stationId);
							body.setParam("mark", "1");
							body.setParam("lineName", "");
							body.setParam("endStationName", "");
							body.setParam("currStationName", "");
							body.setParam("stationName", stationName);
							body.setParam("stationLng", gpsLng);
							body.setParam("stationLat", gpsLat);
							// opr "1" marks a removal.
							body.setParam("opr", "1");
							ProgressCircle.showLoadingDialog(WaitStationBusListActivity.this);
							HttpPush.getInstance().startRequest(WaitStationBusListActivity.this, body,
									WebUtil.newUrl + Constants.collect,
									new ServerResponseListener() {

										@Override
										public void response(
												ResponseBody response) {
											if (response.getCode() == 1) {
												Map<String, Object> map = response
														.getMap();
												if (map.containsKey("type")) {
													if ((map.get("type") +"").equals("1")) {
														CommonUtil.showToast(WaitStationBusListActivity.this, "取消成功");
														// Removal posts the same CollegeMessage(true) as a
														// successful add.
														EventBus.getDefault().post(new CollegeMessage(true));
													} else {
														CommonUtil.showToast(WaitStationBusListActivity.this, "取消失败");

													}
												}

											}
											// Reverting here restores the collected icon, the
											// opposite of the add branch.
											if (response.getCode() != 1 || !(response.getMap().get("type") + "").equals("1")) {
												station_nocollet_img.setVisibility(View.GONE);
												station_collet_img.setVisibility(View.VISIBLE);
											}
											ProgressCircle.closeLoadingDialog();

										}
									});
						}

					}
				}
			}

		});
	}

}
