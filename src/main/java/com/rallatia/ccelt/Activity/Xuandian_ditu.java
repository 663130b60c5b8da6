/*
 * Shows an AMap 2D map on which the user picks a place, then returns it to the calling activity.
 * onCreate reads the intent extras and init gets the map; setUpMap registers this activity as the
 * map's LocationSource, so the map calls activate, which starts a single high-accuracy fix.
 * onLocationChanged then places a marker, either by reverse-geocoding the fix or by
 * forward-geocoding the diqutext extra. Each time the camera stops, the listener set in onResume
 * reverse-geocodes the camera target, redraws the marker there and stores district and road text.
 * Tapping sousuo_ditu_text2 returns that text as the "fanhuididian" extra with RESULT_OK.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rallatia.ccelt.R;

/*
选点地图
 */

public class Xuandian_ditu extends AppCompatActivity implements LocationSource, AMapLocationListener {

    /**
     * Assigned once in init; the null check there keeps the map setup from running twice.
     */
    private AMap aMap;
    private MapView mMapView;
    private RelativeLayout fanhui;
    private TextView sousuo_ditu_text1;
    private TextView sousuo_ditu_text2;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Set by activate and cleared by deactivate; onLocationChanged only forwards fixes to the map
     * while this is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The one marker currently drawn; each new placement removes it first, so only one marker
     * shows.
     */
    private Marker marker;
    private double latitude;  //纬度,我当前的纬度
    private double longitude; //经度，我当前的经度
    /**
     * Screen pixel of the latest location fix, passed to getaddress to place the marker.
     */
    private Point point;
    private Point point1;
    /**
     * Replaced by a fresh GeocodeSearch for every query, each with its own listener.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * District slice of the formatted address; it stays null until the first successful reverse
     * geocode, and that blocks the confirm button.
     */
    private String addressName;
    private int state;
    /**
     * Name of the first road from the reverse geocode, or "" when none is returned; it is null
     * only before the first result.
     */
    private String addressName1;
    /**
     * Place name from the caller; empty or "我的位置" means the current location is used instead of a
     * name search.
     */
    private String diqutext;
    private String xuanzeqidian;
    private String xuanzezhongdian;
    private int index;
    private int flag;
    private int count;
    private String qidianlat;  //起点纬度
    private String qidianlon;  //起点经度
    private String zhongdiandianlat;  //终点纬度
    private String zhongdiandianlon;  //终点经度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuandian_ditu);
        // Both point extras may be null; setListener picks the header text from whichever is
        // present.
        final Intent intent = getIntent();
        diqutext = intent.getStringExtra("diqutext");
        System.out.println("====???=====>"+diqutext);
        xuanzeqidian = intent.getStringExtra("xuanzeqidian");
        xuanzezhongdian = intent.getStringExtra("xuanzezhongdian");
        mMapView = (MapView) findViewById(R.id.sousuo_ditu);
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        // Runs after mMapView.onCreate because it takes the map from mMapView; setListener follows
        // because it uses the views found here.
        init();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.sousuo_ditu_fanhui);
        sousuo_ditu_text1 = (TextView) findViewById(R.id.sousuo_ditu_text1);

        sousuo_ditu_text2 = (TextView) findViewById(R.id.sousuo_ditu_text2);

        // Applies the UI settings and setUpMap only on the first call, when no map has been taken
        // yet.
        if (aMap == null) {
            aMap = mMapView.getMap();

            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);//隐藏放大、缩小按钮
            setUpMap();
        }
    }

    // 设置一些amap的属性
    private void setUpMap() {

        // Transparent stroke and fill hide the accuracy circle, so only the custom dingwei2 icon
        // marks the user's position.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2));
        aMap.setMyLocationStyle(myLocationStyle);

        // Starts the camera at a fixed coordinate at zoom 14 until a fix or geocode result moves
        // the marker.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.679879, 104.064855), 14));
        // Must be set before setMyLocationEnabled(true) below, which then makes the map call
        // activate on this activity.
        aMap.setLocationSource(this);

        mUiSettings.setMyLocationButtonEnabled(true); // 是否显示默认的定位按钮
        aMap.setMyLocationEnabled(true); // 是否可触发定位并显示定位层
    }

    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A caller choosing an end point passes xuanzezhongdian, and it wins; otherwise the
        // start-point text is shown, or null if neither was sent.
        if(xuanzezhongdian==null){
            sousuo_ditu_text1.setText(xuanzeqidian);
        }else{
            sousuo_ditu_text1.setText(xuanzezhongdian);
        }

        //确定位置
        sousuo_ditu_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Ignores taps until a reverse geocode has filled both parts; for example, "C区"
                // and "D路" are returned as "C区D路".
                if (addressName == null || addressName1 == null) {
                    return;
                }
                intent.putExtra("fanhuididian", addressName + addressName1);
                //设置返回码和返回携带的数据
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registered on every resume and replaces any earlier listener, so the map always has one
        // camera listener.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Hides the marker's title while the map is moving; onCameraChangeFinish shows a
                // fresh one.
                if (marker != null) {
                    marker.hideInfoWindow(); // 隐藏信息窗口
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The camera target is the point now under the map's centre, so the chosen place
                // follows the user's panning.
                LatLng target = cameraPosition.target;
                LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);

                // Converted to screen pixels because getaddress positions the marker by pixel, not
                // by coordinate.
                Point point = aMap.getProjection().toScreenLocation(target);

                getaddress(latLonPoint, point);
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
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are dropped, because mListener is then null.
        if (mListener != null && amapLocation != null) {
            // Error code 0 means success; only then is the fix passed to the map's location layer
            // and stored.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation); // 显示定位点
                latitude = amapLocation.getLatitude();   //获取纬度
                longitude = amapLocation.getLongitude();  //获取经度
                System.out.println("======ddddd====>" + latitude + longitude);
                // Projects the fix with the current camera, so the pixel matches whatever the map
                // shows at this moment.
                point = aMap.getProjection().toScreenLocation(new LatLng(latitude, longitude));
                addMarkersToMap();
            } else {
                // On failure the code only logs the error; no marker is placed, and the user can
                // still pan to pick a place.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * Reverse-geocodes latLonPoint within 200 metres using AMap coordinates, then redraws the
     * marker at the given pixel and stores addressName and addressName1.
     */
    private void getaddress(LatLonPoint latLonPoint, final Point point) {
        System.out.println("======CCCCC====>查地址");
        geocoderSearch = new GeocodeSearch(getApplicationContext());
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A failed or empty result leaves the previous address and marker unchanged.
                if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                        || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                addressName = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress();
                // For a formatted address like "A省B市C区D路", the slice keeps "C区", the text after
                // the first 市 up to and including the first 区; with no 市, po1 is -1 and the slice
                // starts at index 0. With no 区 after that point the district part is empty.
                int po1 = addressName.indexOf("市");
                int po2 = addressName.indexOf("区");
                addressName = addressName.substring(po1 + 1, po2 > po1 ? po2 + 1 : po1 + 1).toString();
                // An empty road list yields "", so addressName1 is non-null after any successful
                // result.
                addressName1 = regeocodeResult.getRegeocodeAddress().getRoads().isEmpty() ? ""
                        : regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
                System.out.println("====dizhi====>" + addressName + addressName1);

                MarkerOptions markerOption = new MarkerOptions();
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c))
                        .title(addressName + addressName1);
                // Removes the old marker so that repeated camera moves never stack markers.
                if (marker != null) {
                    marker.remove();
                }
                marker = aMap.addMarker(markerOption);
                // Places the marker by the screen pixel the caller computed, not by the geocoded
                // coordinate.
                int x = (int) point.x;
                int y = (int) point.y;
                marker.setPositionByPixels(x, y);
                // Shows the title with the new address; onCameraChange hides it again when the
                // user pans.
                marker.showInfoWindow();

            }


            // Left empty because this search only issues reverse (coordinate-to-address) queries.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    /**
     * Chooses how to place the first marker after a location fix: from the fix itself, or from the
     * diqutext place name.
     */
    private void addMarkersToMap() {
        // Uses the current fix when no place name was sent or the caller asked for "我的位置".
        if (TextUtils.isEmpty(diqutext) || diqutext.equals("我的位置")) {    //如果是我的位置
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            getaddress(latLonPoint, point);
            System.out.println("=====1111===>");
        } else {  //不是我的位置
            System.out.println("=====3333===>");
            if (marker != null) {
                marker.remove();        //移除原来的图标
            }
            // The old marker is removed before the name search, so if the search fails no marker
            // remains.
            geocoderSearch = new GeocodeSearch(Xuandian_ditu.this);
            // Limits the name search to the city named in the second argument.
            GeocodeQuery query = new GeocodeQuery(diqutext, "成都");
            geocoderSearch.getFromLocationNameAsyn(query);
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
                    // Only the first match is used when the name search returns several places.
                    GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint = address.getLatLonPoint();
                    // Projects the match with the current camera; the camera itself is not moved
                    // to the match.
                    point1 = aMap.getProjection().toScreenLocation(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));

                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.draggable(true);
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c))
                            .title(diqutext);
                    // Titled with the searched name, but addressName is not set here, so
                    // confirming still waits for a reverse geocode after a camera move.
                    marker = aMap.addMarker(markerOption);
                    marker.setPositionByPixels(point1.x, point1.y);
                    System.out.println("=====2222===>");

                }
            });

        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's callback first, so onLocationChanged can pass the fix to the location
        // layer.
        mListener = onLocationChangedListener;
        // Builds the client only when none exists; deactivate nulls it, so the next activation
        // creates a new one.
        if (mlocationClient == null) {
            // Privacy display and consent flags are recorded before the location client is
            // created.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            mlocationClient = new AMapLocationClient(getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            //只是需要一次定位
            mLocationOption.setOnceLocation(true);
            // The options must be applied before startLocation; with setOnceLocation(true), one
            // fix is delivered and then the client stops.
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();//启动定位
        }

    }


    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix a no-op in onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled so that a later activate builds and starts a fresh client.
        mlocationClient = null;

    }

}
