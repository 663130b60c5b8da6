/*
 * Shows a bus line's stations from the launching intent as markers joined by a red polyline on an
 * AMap map, and collects the rider's opinion station by station. Clicking a marker stores that
 * station's index, id, state, title and coordinates in fields and opens a panel asking whether the
 * rider will board there. The agree button files the station into listAgree2. The disagree button
 * lets an adjustable station (state "0") open a point-picking screen, whose result is filed into
 * listAdjust2. Agreeing drops the station from listAdjust2 and disagreeing drops it from
 * listAgree2. Submitting only returns RESULT_OK, so the choices travel through those two static
 * lists.
 */
package com.eltevo.custom__bus.passenger_flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.eltevo.auxiliary.adapter.common.XAdapter;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.bean.zhengjibean;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the marker-click, info-window and map-click callbacks itself; setUpMap() registers
 * this instance for all three.
 */
public class BusAdviceDetailActivity extends XBaseActivity implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener {
	private MapView mMapView;
	private AMap aMap;
	private String lineId;
	private String lineName;
	Button button;
	TextView question;
	TextView adjust;
	RadioGroup is_willing;
	private LinearLayout linearLayout;
	private Marker marker;
	/**
	 * Station beans from the "stations" extra; their order fixes each marker's index and the path
	 * of the polyline.
	 */
	private ArrayList<zhengjibean> stations;
	private String stationLat;
	private String stationLng;
	/**
	 * Index of the last clicked marker, read from its period; it picks that station's entry out of
	 * object.
	 */
	private int period;
	/**
	 * Per-station map list shared by every marker; each entry holds stationName, state, id,
	 * stationLat and stationLng.
	 */
	private ArrayList<HashMap<String, String>> object;
	private String title;

	/**
	 * Static, so entries outlive this activity and are visible to other classes. The code here
	 * reads and changes it but never assigns it, so both lists must already exist before any
	 * marker or radio click. Holds adjustment requests keyed by stationId.
	 */
	public static ArrayList<HashMap<String, String>> listAdjust2;
	/**
	 * Agreed stations, each a map of lineId, stationId and stationName.
	 */
	public static ArrayList<HashMap<String, String>> listAgree2;
	private String state;
	private RadioButton radioButton2;
	private RadioButton radioButton1;
	private String xuyaochuanstationId;
	private String xuyaochuanlineId;
	private String xuyaochuanstationName;
	private String xuyaochuanadjustStationName;
	private String xuyaochuanadjustStationAddress;
	private String yuanyilineId;
	private String yuanyistationId;
	private String yuanyistationName;
	private String xuyaochuanadjustStationLat;
	private String xuyaochuanadjustStationLng;
	/**
	 * Id of the currently selected station; bianliyuanyi and bianlibuyuanyi search by it.
	 */
	private String id;
	XAdapter<HashMap<String, Object>> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_adjust_line);
		mMapView = (MapView) findViewById(R.id.tiaozhengxianlu_ditu);
		// MapView needs the saved state here and every lifecycle call forwarded, which the
		// overrides below do.
		mMapView.onCreate(savedInstanceState);

		lineName = getIntent().getStringExtra("title");
		lineId = getIntent().getStringExtra("lineId");
		// Unchecked cast; a missing extra leaves stations null and sethuadian then fails on
		// stations.size().
		stations = (ArrayList<zhengjibean>) getIntent().getSerializableExtra("stations");
		initView();
		// Runs before setListener, so the map and its markers exist before the buttons are wired.
		sethuadian();
		setListener();
	}

	@Override
	protected void initView() {
		initTop();
		top_title.setText("调整公交线路");
		button = (Button) findViewById(R.id.button);
		button.setText("提交调整");
		adjust = (TextView) findViewById(R.id.adjust);
		question = (TextView) findViewById(R.id.question);
		is_willing = (RadioGroup) findViewById(R.id.is_willing);
		linearLayout = (LinearLayout) findViewById(R.id.tiaozhengxianlu_buju);
		radioButton2 = (RadioButton) findViewById(R.id.no_will);
		radioButton1 = (RadioButton) findViewById(R.id.will);
	}

	private void sethuadian() {
		// The guard makes map setup run once per activity instance, even if this method is called
		// again.
		if (aMap == null) {
			aMap = mMapView.getMap();
			// Clears the map and sets the listeners before any marker is added, so clear() cannot
			// remove them.
			setUpMap();
			// 站点经纬度
			ArrayList<LatLng> data = new ArrayList<LatLng>();
			// 站点名称
			// 站点是否可调整
			ArrayList<HashMap<String, String>> stationNamelist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < stations.size(); i++) {
				String stationLat = stations.get(i).getStationLat();
				String stationLng = stations.get(i).getStationLng();
				// parseDouble throws on a null or non-numeric string, so each station must carry
				// both coordinates as numbers.
				double lat = Double.parseDouble(stationLat);
				double lng = Double.parseDouble(stationLng);
				LatLng latLng = new LatLng(lng, lat);
				data.add(latLng);
				
				System.out.println("====LLLLLL====>" + data);
				
				String stationName = stations.get(i).getStationName();
				String state = stations.get(i).getState();
				String id = stations.get(i).getId();
				// Keeps the raw strings rather than the parsed doubles, so they can be passed on
				// unchanged in the adjust intent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("stationName", stationName);
				map.put("state", state);
				map.put("id", id);
				map.put("stationLat", stationLat);
				map.put("stationLng", stationLng);
				stationNamelist.add(map);
			}
			setMaker(data, stationNamelist);
			setUpMap(data);

		}
	}

	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.clear();
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Starts at a fixed point at zoom level 12 whatever the station positions are; nothing
		// here moves the camera afterwards.
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(new LatLng(30.679879, 104.064855), 12));
	}

	// 插入点
	private void setMaker(ArrayList<LatLng> data,
			ArrayList<HashMap<String, String>> stationNamelist) {
		// data and stationNamelist are built in the same loop, so index x refers to the same
		// station in both.
		for (int x = 0; x < data.size(); x++) {
			// period(x) stores the station's index on the marker; for the third station x is 2,
			// and onMarkerClick later reads object.get(2). After the loop the field holds the last
			// marker added.
			marker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(data.get(x))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c))
					.title(stationNamelist.get(x).get("stationName"))
					.draggable(true).period(x));
			// Every marker gets the same whole list rather than its own entry; the period is what
			// selects the entry.
			marker.setObject(stationNamelist);
		}

	}

	// 路线
	private void setUpMap(ArrayList<LatLng> data) {
		// A polyline needs at least two points; with one station or none, only the toast is shown.
		if (data.size() > 1) {
			PolylineOptions polt = new PolylineOptions();
			for (int i = 0; i < data.size(); i++) {
				polt.add(data.get(i));
			}
			polt.width(8).geodesic(true).color(Color.RED);
			aMap.addPolyline(polt);

		} else {
			Toast.makeText(this, "没有移动轨迹", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Returning null from both adapter methods leaves the map's default info window, which shows
	 * the marker title.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Shown explicitly because returning true below marks the click as handled.
		marker.showInfoWindow();
		this.marker = marker;
		period = marker.getPeriod();

		title = marker.getTitle();
		object = (ArrayList<HashMap<String, String>>) marker.getObject();
		// object.get(period) finds the right entry because the markers were added in list order.
		state = object.get(period).get("state");
		id=object.get(period).get("id");
		stationLat=object.get(period).get("stationLat");
		stationLng=object.get(period).get("stationLng");
		System.out.println("====rrrr====>" + title + state);

		// 弹出收集的页面
		if (listAgree2.size() == 0 && listAdjust2.size() == 0) {
			if (linearLayout.getVisibility() == View.GONE) {
				linearLayout.setVisibility(View.VISIBLE);
			} else {
				adjust.setText(null);
				is_willing.check(-1);
			}
			question.setText("是否愿意在"+title + "上车");
		} else if (bianliyuanyi() == -1 && bianlibuyuanyi() == -1) {
			if (linearLayout.getVisibility() == View.GONE) {
				linearLayout.setVisibility(View.VISIBLE);
			} else {
				adjust.setText(null);
				is_willing.check(-1);
			}
			question.setText("是否愿意在"+title + "上车");
		} else {
			// The station already has an answer in one list: the panel is hidden and confirmation
			// asked. "是" reopens the panel cleared so the rider can answer again; "否" keeps the
			// earlier answer.
			if (linearLayout.getVisibility() == View.VISIBLE) {
				linearLayout.setVisibility(View.GONE);
				adjust.setText(null);
				is_willing.check(-1);
			}
			new AlertDialog.Builder(this).setTitle("确认")
					.setMessage("已选择该站点，确定选择？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (linearLayout.getVisibility() == View.GONE) {
								linearLayout.setVisibility(View.VISIBLE);
							}
							question.setText("是否愿意在"+title + "上车");
							adjust.setText(null);
							is_willing.check(-1);
						}
					}).setNegativeButton("否", null).show();
		}
		

		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Acts only while the panel is open; it hides the info window of the stored marker, which
		// is the last one clicked or, before any click, the last one added.
		if (linearLayout.getVisibility() == View.VISIBLE) {
			linearLayout.setVisibility(View.GONE);
			adjust.setText(null);
			is_willing.check(-1);
			marker.hideInfoWindow();
		}
	}

	private void setListener() {

		// 愿意
		radioButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads object and period, so a marker must have been clicked first; the radio
				// buttons sit in the panel that only a marker click shows.
				yuanyilineId = lineId;
				yuanyistationId = object.get(period).get("id");
				yuanyistationName = object.get(period).get("stationName");
				// Both branches append the same map, but the non-empty branch first removes any
				// earlier entry for this station. For example, with [{stationId:"5"}], agreeing
				// again on station 5 removes index 0 and then appends, so the size stays 1.
				if (listAgree2.size() != 0) {
					if (bianliyuanyi() != -1) {
						listAgree2.remove(bianliyuanyi());
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lineId", yuanyilineId);
					map.put("stationId", yuanyistationId);
					map.put("stationName", yuanyistationName);
					listAgree2.add(map);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lineId", yuanyilineId);
					map.put("stationId", yuanyistationId);
					map.put("stationName", yuanyistationName);
					listAgree2.add(map);
				}
				// Agreeing replaces any earlier adjustment request for the same station.
				if (listAdjust2.size() != 0) {
					if (bianlibuyuanyi() != -1) {
						listAdjust2.remove(bianlibuyuanyi());
					}
				}
				System.out.println("====22222===>" + listAdjust2 + ",,,," + listAgree2);
				linearLayout.setVisibility(View.GONE);
				adjust.setText(null);
				is_willing.check(-1);
			}
		});
		// 不愿意
		radioButton2.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// State "0" marks an adjustable station. Setting adjust's text is what enables the
				// adjust click below, since that listener ignores empty text. Other states show a
				// dialog that unchecks the choice.
				if (state.equals("0")) {
					adjust.setText("以"+title  +"为基础，选择附近的点上车（地图选点）");
				} else {
					new AlertDialog.Builder(BusAdviceDetailActivity.this).setTitle("标题")
							.setMessage("该站点不可调整")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									radioButton2.setChecked(false);
									System.out.println("====;;;;======>");
								}

							}).show();
				}
				// Disagreeing withdraws any agreement for this station. When the last agreement
				// goes, yuanyilineId is cleared, so the submit check no longer counts it.
				if (listAgree2.size() != 0) {
					System.out.println("=====????====>" +listAgree2.size());
					if (bianliyuanyi() != -1) {
						listAgree2.remove(bianliyuanyi());
						if (listAgree2.size() == 0) {
							yuanyilineId = null;
						}
					}
				}
				System.out.println("====1111====>" + listAdjust2 + ",,,," + listAgree2);
			}
		});
		adjust.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text means no adjustable station was offered, so nothing opens.
				if (!TextUtils.isEmpty(adjust.getText().toString())) {
					Intent intent = new Intent(BusAdviceDetailActivity.this,
							Busxianlutianzhenxuandian.class);
					intent.putExtra("stationId", id);
					intent.putExtra("lineId", lineId);
					intent.putExtra("stationLat", stationLat);
					intent.putExtra("stationLng", stationLng);
					System.out.println("====uuuu====>" + stationLat+stationLng);
					intent.putExtra("stationName", title);
					// Request code 100 is matched in onActivityResult.
					startActivityForResult(intent, 100);
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit needs a recorded agreement or adjustment. RESULT_OK carries no data; the
				// choices stay in the static lists.
				if (!TextUtils.isEmpty(yuanyilineId) || !TextUtils.isEmpty(xuyaochuanlineId)) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toast.makeText(BusAdviceDetailActivity.this, "请选择同意或者修改路线意见",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// 遍历不愿意列表，找当前站点的位置
	private int bianlibuyuanyi() {
		// Linear scan comparing the current id with each entry's stationId; returns the first
		// matching index, or -1. Callers run it twice, once to test and once to remove, and get
		// the same index because the list does not change in between.
		for (int y = 0; y < listAdjust2.size(); y++) {
			if (id.equals(listAdjust2.get(y).get("stationId"))) {
				return y;
			}
		}
		return -1;
	}

	// 遍历愿意列表，找当前站点的位置
	private int bianliyuanyi() {
		// Same scan as bianlibuyuanyi, run over listAgree2.
		for (int x = 0; x < listAgree2.size(); x++) {
			System.out.println("====ppppp====>" + listAgree2);
			if (id.equals(listAgree2.get(x).get("stationId"))) {
				return x;
			}
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or a picker that returns without RESULT_OK, leave both lists
		// untouched.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// The picker's extras are copied into fields; an absent extra comes back null and is
			// stored as null.
			xuyaochuanlineId = data.getStringExtra("lineId");
			xuyaochuanstationId = data.getStringExtra("stationId");
			xuyaochuanstationName = data.getStringExtra("stationName");
			xuyaochuanadjustStationName = data.getStringExtra("adjustStationName");
			xuyaochuanadjustStationAddress = data
					.getStringExtra("adjustStationAddress");
			xuyaochuanadjustStationLat = data.getStringExtra("adjustStationLat");
			xuyaochuanadjustStationLng = data.getStringExtra("adjustStationLng");
			// As with agreements, both branches add the same map. The non-empty branch first drops
			// an earlier request matched by the current id field, so picking again for a station
			// replaces its entry rather than adding a second one.
			if (listAdjust2.size() != 0) {
				if (bianlibuyuanyi() != -1) {
					listAdjust2.remove(bianlibuyuanyi());
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("lineId", xuyaochuanlineId);
				map.put("stationId", xuyaochuanstationId);
				map.put("stationName", xuyaochuanstationName);
				map.put("adjustStationName", xuyaochuanadjustStationName);
				map.put("adjustStationAddress", xuyaochuanadjustStationAddress);
				map.put("adjustStationLat", xuyaochuanadjustStationLat);
				map.put("adjustStationLng", xuyaochuanadjustStationLng);
				listAdjust2.add(map);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("lineId", xuyaochuanlineId);
				map.put("stationId", xuyaochuanstationId);
				map.put("stationName", xuyaochuanstationName);
				map.put("adjustStationName", xuyaochuanadjustStationName);
				map.put("adjustStationAddress", xuyaochuanadjustStationAddress);
				map.put("adjustStationLat", xuyaochuanadjustStationLat);
				map.put("adjustStationLng", xuyaochuanadjustStationLng);
				listAdjust2.add(map);
			}
		}
	}
}
