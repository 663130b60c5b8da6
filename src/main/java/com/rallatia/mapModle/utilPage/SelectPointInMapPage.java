/*
 * Lets the user tap a point on the map, reverse-geocodes it into an address shown on a single
 * movable marker, and returns that address and point to the calling activity. onCreate prepares
 * the map view, then init builds the buttons and camera, then setListener registers the tap
 * handler; setListener dereferences aMap, which only init assigns. The tap handler sets
 * latLonPoint at once, while addressname and city are filled later by the asynchronous lookup
 * callback. The confirm button, and the marker's info window through performClick, read those
 * three fields to build the result.
 */
package com.rallatia.mapModle.utilPage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.List;

public class SelectPointInMapPage extends XBaseActivity implements AMap.OnInfoWindowClickListener {
	
	private MapView mMapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * The tap marker, created on the first successful lookup and afterwards only moved and
	 * retitled.
	 */
	private Marker marker;
	private LatLng latLng1;
	private RelativeLayout fanhui;
	private TextView sousuo_ditu_text1;
	/**
	 * Filled only by the lookup callback; while it is empty, confirming closes the page without a
	 * result.
	 */
	private String addressname;
	/**
	 * City of the last resolved tap; a null value lets the city check pass.
	 */
	private String city;
	/**
	 * Set on each tap before its lookup runs, so it can hold a newer point than addressname and
	 * city describe.
	 */
	LatLonPoint latLonPoint;
	GeocodeSearch geocodeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_point_in_map);
		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.choose_point);
		//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mMapView.onCreate(savedInstanceState);
		// init must run before setListener, because setListener uses the aMap that init obtains.
		init();
		setListener();
	}


	private void init() {
		fanhui = (RelativeLayout) findViewById(R.id.dituxuandian_fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sousuo_ditu_text1 = (TextView) findViewById(R.id.dituxuandian_text2);
		sousuo_ditu_text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// No resolved address: finish() runs without setResult, so the caller receives the
				// default cancelled result.
				if (TextUtils.isEmpty(addressname)){
					finish();

				}else{
					returnIntent.putExtra("address", addressname);
					// 判断当前的城市
					if (city != null && !city.contains("昆明")) {
						CommonUtil.showToast(SelectPointInMapPage.this,"不支持昆明市以外的城市");
						return;
					}
					if(latLonPoint==null){
						CommonUtil.showToast(SelectPointInMapPage.this,"请选择在地图上选择点");
						return;
					}else {
						returnIntent.putExtra("latLng", latLonPoint);
					}
					setResult(RESULT_OK, returnIntent);
					finish();
				}

			}
		});

		// The default view is Kunming at zoom 16; setUpMap replaces it when Constants holds a
		// position, and a zero latitude or longitude counts as no position.
		if(aMap ==null ){
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);   // 不需要缩放控制图标
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333), 16));   //默认中心坐标为昆明

			if (Constants.latitude==0 || Constants.longitude==0) {
			}else{
				setUpMap();
			}
		}
	}


	/**
	 * Centres on the Constants position at zoom 14 and adds a draggable marker there with the
	 * dingwei2 icon, unlike the dingweitubiao_c icon of the tap marker.
	 */
	private void setUpMap() {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constants.latitude, Constants.longitude),14));
		if (Constants.latitude==0 || Constants.longitude==0) {
		}else{
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(new LatLng(Constants.latitude, Constants.longitude))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.dingwei2))
					.draggable(true));
		}

	}

	private void setListener() {
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(final LatLng latLng) {
				// 地图的点击
				latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
				// 获取逆地理编码，即坐标转详细地址
				try {
					// A new search object is built for every tap; if building it throws, the tap
					// keeps its latLonPoint but gets no address.
					geocodeSearch = new GeocodeSearch(getApplicationContext());
				} catch (AMapException e) {
					e.printStackTrace();
					return;
				}
				geocodeSearch.getFromLocationAsyn(query);
				// 设置异步逆地理编码请求监听器
				geocodeSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
							@Override
							public void onGeocodeSearched(
									GeocodeResult geocodeResult, int i) {
							}
							@Override
							public void onRegeocodeSearched(
									RegeocodeResult regeocodeResult, int i) {

								// A failed or empty lookup returns early, leaving addressname and
								// city from the previous tap while latLonPoint already holds the
								// new point.
								if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
										|| regeocodeResult.getRegeocodeAddress() == null) {
									return;
								}
								String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
								city = regeocodeResult.getRegeocodeAddress().getCity();
								System.out.println("====99====>"+city);
								String address1 = regeocodeResult.getRegeocodeAddress().getFormatAddress();
								// address and address1 come from the same call, so the else branch
								// runs only when the formatted address is null; address becomes
								// "", both indexOf calls give -1, substring(0, 0) is "", and
								// addressname ends up as the first road name or "".
								if (address1 != null) {
									addressname = address1;
								}else {
									if (address == null) {
										address = "";
									}
									// 获取市
									int startIndex = address.indexOf("市");
									int endIndex = address.indexOf("区");
									String province = address.substring(
											startIndex + 1, endIndex + 1);
									// 此为获取路名
									List<RegeocodeRoad> regeocodeRoads = regeocodeResult
											.getRegeocodeAddress().getRoads();
									// 路的名称
									String roadName = "";

									if (regeocodeRoads != null
											&& regeocodeRoads.size() > 0) {
										roadName = regeocodeRoads.get(0).getName();
									}
									addressname = province + roadName ;
								}

								if (marker == null) {
									marker = aMap.addMarker(new MarkerOptions()
											.anchor(0.5f, 0.5f)
											.position(latLng)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.dingweitubiao_c))
											.title(addressname).draggable(true));
								} else {

									marker.setPosition(latLng);
									marker.setTitle(addressname);
								}
								// The info window shows the address title; tapping it confirms
								// through onInfoWindowClick.
								marker.showInfoWindow();
							}
						});
			}
		});

	}

	//将除当前定位点以外的点从地图中删除
	private void removeFromMap() {
		// Compares positions by their string forms against a LatLng built from Constants, and
		// removes every on-screen marker whose position differs.
		List<Marker> markers = aMap.getMapScreenMarkers();
		if(markers!=null && markers.size()>0) {
			for (Marker marker : markers) {
				if (!(marker.getPosition() + "").equals(new LatLng(Constants.latitude, Constants.longitude) + "")){
					marker.remove();
				}
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each activity lifecycle call forwarded to it to resume, pause, release
		// and save the map.
		mMapView.onResume();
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

	/**
	 * Confirms the tapped point as the confirm button does: address and latLng, with its city check.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		sousuo_ditu_text1.performClick();
	}
}
