/*
 * Shows a map centred on the device's one-shot location fix, and keeps a marker titled with the
 * reverse-geocoded district and road of the map centre; the confirm button returns that text to
 * the caller. setUpMap enables the my-location layer, and the map then calls activate, which
 * starts the location client; onLocationChanged stores the fix and calls addMarkersToMap, which
 * reverse-geocodes the fix or forward-geocodes a place name. Each time the camera stops moving,
 * the listener set in onResume reverse-geocodes the new centre through getaddress. getaddress
 * fills addressName and addressName1 and replaces the marker. The confirm button joins those two
 * fields under "fanhuididian".
 */
package com.rallatia.mapModle.utilPage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class SwitchSelectPointInMapPage extends XBaseActivity implements LocationSource, AMapLocationListener {
	
	private MapView mMapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Reassigned each time a marker is added; getaddress removes the previous one first, and the
	 * name-search branch removes it when its search starts.
	 */
	private Marker marker;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private RelativeLayout fanhui;
	private TextView sousuo_ditu_text1;
	private TextView sousuo_ditu_text2;
	/**
	 * District part of the formatted address, or the whole address when no 区 follows 市;
	 * addressName1 holds the first road name or "", and getaddress sets both together.
	 */
	private String addressName;
	private GeocodeSearch geocoderSearch;
	private String addressName1;
	/**
	 * Last successful fix and its screen point, passed to getaddress in the my-location case.
	 */
	private double latitude;
	private double longitude;
	private Point point;
	private Point point1;
	private String diqutext;
	private String qidianlat,qidianlon,zhongdiandianlat,zhongdiandianlon;
	private String xuanzeqidian,xuanzezhongdian;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuandian_ditu);
		Intent intent = getIntent();
		// An empty diqutext, or "我的位置", means the device fix is looked up; any other value is
		// searched as a place name in 昆明.
		diqutext = intent.getStringExtra("diqutext");
		System.out.println("====???=====>"+diqutext);
		xuanzeqidian = intent.getStringExtra("xuanzeqidian");
		xuanzezhongdian = intent.getStringExtra("xuanzezhongdian");
		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.sousuo_ditu);
		//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mMapView.onCreate(savedInstanceState);
		// init must run before setListener and before onResume, all of which use fields that init
		// assigns.
		init();
		setListener();
	}

	private void init() {
		fanhui = (RelativeLayout) findViewById(R.id.sousuo_ditu_fanhui);
		sousuo_ditu_text1 = (TextView) findViewById(R.id.sousuo_ditu_text1);
		sousuo_ditu_text2 = (TextView) findViewById(R.id.sousuo_ditu_text2);

		if(aMap == null ){
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);   // 不需要缩放控制图标
			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Fully transparent stroke and fill hide the accuracy circle, leaving only the dingwei2
		// icon at the device position.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333),14));  //默认中心坐标为昆明
		// Registering this class as the location source and enabling the layer makes the map call
		// activate.
		aMap.setLocationSource(this);//设置定位监听
		mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
	}

	private void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The header shows xuanzezhongdian when it is present, otherwise xuanzeqidian.
		if (xuanzezhongdian == null){
			sousuo_ditu_text1.setText(xuanzeqidian);
		}else {
			sousuo_ditu_text1.setText(xuanzezhongdian);
		}
		// 确定选择地图上的点
		sousuo_ditu_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Both parts are set by the same lookup; until one has completed there is no place
				// to return, so the tap does nothing.
				if (addressName == null || addressName1 == null) {
					return;
				}
				// For example, addressName "五华区" and addressName1 "人民中路" return "五华区人民中路".
				returnIntent.putExtra("fanhuididian", addressName+addressName1);
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Registered on every resume, and each call replaces the previous listener; every finished
		// pan or zoom reverse-geocodes the new centre, so the marker and the returned text follow
		// the map centre.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Hides the old title while the map moves, since it no longer matches the centre.
				if (marker != null) {
					marker.hideInfoWindow();
				}
			}
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				//移动完毕
				LatLng  latLng = cameraPosition.target;
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
				// getaddress later places the new marker at this screen point of the centre.
				Point point = aMap.getProjection().toScreenLocation(latLng);
				getaddress(latLonPoint,point);
				System.out.println("======nnnnn====>移动展示完毕");
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes that arrive without a listener, after deactivate, are dropped; error code 0 marks
		// success.
		if (mListener != null && aMapLocation != null) {
			// 定位成功回调信息，设置相关消息
			if (aMapLocation != null
					&& aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				System.out.println("======ddddd====>"+""+latitude+longitude);
				point = aMap.getProjection().toScreenLocation(new LatLng(latitude, longitude));

				// The client locates only once, so this runs once per activate.
				addMarkersToMap();
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
						+ aMapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 根据地图上的点显示地图图标
	 * @param latLng
	 */
	private void getaddress(LatLonPoint latLng, final Point point ) {
		System.out.println("======CCCCC====>查地址");
		try {
			// A new search object is built on every call; its listener captures this call's screen
			// point for placing the marker.
			geocoderSearch = new GeocodeSearch(this.getApplicationContext());
		} catch (AMapException e1) {
			e1.printStackTrace();
			return;
		}
		RegeocodeQuery query = new RegeocodeQuery( latLng, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// 获取逆地理编码，即坐标转详细地址

		geocoderSearch.getFromLocationAsyn(query);
		// 设置异步逆地理编码请求监听器
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
				// A failed lookup, or one without a formatted address, leaves the fields and the
				// marker as they were.
				if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
						|| regeocodeResult.getRegeocodeAddress() == null
						|| regeocodeResult.getRegeocodeAddress().getFormatAddress() == null) {
					return;
				}

				addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress(); // 逆转地里编码不是每次都可以得到对应地址信息的 逆转地里编码实质上是网络搜索   所以显示不出来的话就是网络原因或者此地址本身不存在
				int indexOf = addressName.indexOf("市");
				int indexOf1 = addressName.indexOf("区");
				// For example, "云南省昆明市五华区人民中路" has 市 at 5 and 区 at 8, so substring(6, 9) gives
				// "五华区". With no 区, indexOf1 is -1 and the whole address is kept. With 区 but no 市,
				// indexOf is -1 and the text up to 区 is kept.
				if (indexOf1 > indexOf) {
					addressName = addressName.substring(indexOf + 1, indexOf1 + 1).toString();
				}
				// Only the first road is used; an empty road list gives "".
				addressName1 = regeocodeResult.getRegeocodeAddress().getRoads().isEmpty() ? ""
						: regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
				System.out.println("====dizhi====>" + addressName + addressName1);

				MarkerOptions markerOption = new MarkerOptions();
				markerOption.draggable(true);// 设置Marker可拖动
				markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c)).title(addressName + addressName1);

				// Each result removes the previous marker and adds a new one, which the field then
				// points to.
				if (marker != null) {
					marker.remove();
				}
				marker = aMap.addMarker(markerOption);
				int x = point.x;
				int y = point.y;
				// The marker is placed by screen pixels rather than by LatLng, at the point passed
				// in.
				marker.setPositionByPixels(x, y);
				marker.showInfoWindow();

			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

			}
		});

	}

	/**
	 * 根据搜索框展示地图图标
	 */
	private void addMarkersToMap() {
		// In the my-location case the fix itself is reverse-geocoded. Otherwise the fix only
		// drives the location dot, and diqutext is forward-geocoded within 昆明.
		if (TextUtils.isEmpty(diqutext) || diqutext.equals("我的位置")){
			LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
			getaddress(latLonPoint, point);
			System.out.println("=====1111===>");
		}else {
			System.out.println("=====3333===>");
			// The old marker is removed before the search is even sent.
			if (marker != null) {
				marker.remove();
			}
			try {
				geocoderSearch = new GeocodeSearch(this);
			} catch (AMapException e1) {
				e1.printStackTrace();
				return;
			}
			GeocodeQuery query = new GeocodeQuery(diqutext, "昆明");
			geocoderSearch.getFromLocationNameAsyn(query);
			// 设置异步地理编码请求监听器
			geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
					if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
							|| geocodeResult.getGeocodeAddressList().isEmpty()) {
						return;
					}
					// Only the first match is used. The marker is titled with the search text, and
					// addressName is not changed here, so the confirm button returns the last
					// reverse-geocoded centre.
					GeocodeAddress gecaddress = geocodeResult.getGeocodeAddressList().get(0);
					LatLonPoint latLonPoint = gecaddress.getLatLonPoint();
					// The match is projected to a screen point for setPositionByPixels, as in
					// getaddress; the camera is not moved to it.
					point1 = aMap.getProjection().toScreenLocation(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));

					MarkerOptions markerOption1 = new MarkerOptions();
					markerOption1.draggable(true);// 设置Marker可拖动
					markerOption1.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c)).title(diqutext);
					marker = aMap.addMarker(markerOption1);
					marker.setPositionByPixels(point1.x ,point1.y);
					System.out.println("=====2222===>");
				}
			});
		}

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this once the location layer is enabled.
		mListener = listener;
		// A client is built only when none exists, and deactivate clears it; the privacy flags are
		// set before the client is constructed.
		if (mlocationClient == null) {
			AMapLocationClient.updatePrivacyShow(this,true, true);
			AMapLocationClient.updatePrivacyAgree(this,true);
			try {
				mlocationClient = new AMapLocationClient(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置定位模式为Hight_Accuracy高精度模式。
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置只定位一次
			mLocationOption.setOnceLocation(true);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// With the listener cleared, later fixes are ignored; the client is stopped, destroyed and
		// nulled, so the next activate builds a fresh one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
}
