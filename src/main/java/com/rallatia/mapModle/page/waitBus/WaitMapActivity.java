/*
 * Shows nearby bus stations inside a circle on an AMap map. setUpMap makes the activity the map's
 * LocationSource, so the map calls activate, which builds a one-shot, high-accuracy location
 * client. onLocationChanged stores the fix in Constants, draws the circle and requests nearby
 * stations. Moving the camera drags the circle's center, and when the move ends the station
 * markers are cleared and the search runs again. The range dialog resizes the circle and searches
 * again. Only the reply to the latest request draws markers, through MyPoiOverlay, which keeps
 * stations inside the radius. Tapping an info window opens that station's bus list.
 */
package com.rallatia.mapModle.page.waitBus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Appication.MyApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.view.LocalImage;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图找车—附近站点
 */
public class WaitMapActivity extends XBaseActivity implements	AMapLocationListener, LocationSource,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener  {

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;//定位
    LocationSource.OnLocationChangedListener listener;//地图定位监听
    private View view;
    private Button button;
    private RelativeLayout rodecondition_layout;
    private ImageView rode_img_hide, rode_img_show;
    private Circle circle;
    /**
     * Circle radius in meters. It is also sent to the server in kilometers, so 500 is sent as
     * "0.5".
     */
    private double radius = 500;
    /**
     * Alpha 10 out of 255 gives a faint blue fill inside the search circle.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private MyPoiOverlay poiOverlay;
    /**
     * Station list from the latest accepted reply, set by each MyPoiOverlay. A marker's period,
     * minus one, indexes into it.
     */
    private ArrayList<HashMap<String, Object>> poiItems;
    /**
     * It rises both when a search starts and on every camera move, so a reply counts only if
     * nothing happened after its request.
     */
    private int searchSeq;//最近一次查询附近站点的序号
    private ImageView position;
    LocalImage local_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_map);
        mMapView = (MapView) findViewById(R.id.map);
        // onResume, onPause, onSaveInstanceState and onDestroy below forward the rest of the
        // lifecycle to the MapView.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        rodecondition_layout = (RelativeLayout) findViewById(R.id.roadcondition_layout);
        rode_img_hide = (ImageView) findViewById(R.id.roadcondition_img1);
        rode_img_show = (ImageView) findViewById(R.id.roadcondition_img2);
        position = (ImageView) findViewById(R.id.position);
        local_image = (LocalImage) findViewById(R.id.local_image);

        initTop();
        top_title.setText("附近站点");

        init();// 初始化地图控制器对象
        setListener();// 设置各种监听
    }
    /**
     * 初始化地图对象
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            // Starting camera at a fixed point and zoom 16, used until the first location fix
            // arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05,102.73333), 16));// 将地图的级别调整为16级
            // 设置定位的类
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The accuracy circle is made fully transparent; the orange search circle drawn in
        // onLocationChanged marks the area instead.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        // 将自定义的 myLocationStyle 对象添加到地图上
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2));
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationStyle(myLocationStyle);
        // 是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // From here the map calls activate when the location layer turns on and deactivate when it
        // turns off.
        aMap.setLocationSource(this);// 设置定位监听
        // 是否显示定位图层
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 is the success case; every other code goes to the permission
            // check below.
            if (amapLocation.getErrorCode() == 0) {
                Double lat = amapLocation.getLatitude();
                Double lng = amapLocation.getLongitude();
                // Shared coordinates read by the position button, which treats 0,0 as no fix
                // stored yet.
                Constants.latitude = lat;
                Constants.longitude = lng;

                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                // listener was stored by activate; passing the fix on lets the map draw the
                // location icon.
                listener.onLocationChanged(amapLocation);
                // circle is the search area. Its center later follows the camera and its radius
                // follows the range dialog, and addToMap filters stations against it.
                circle = aMap.addCircle(new CircleOptions().center(new LatLng(lat, lng))
                        .radius(radius)
                        .strokeColor(Color.parseColor("#F49C14"))
                        .fillColor(FILL_COLOR)
                        .strokeWidth(5));
                circle.setZIndex(30);
                searchStation(lat, lng);
            } else {
                // 定位失败时检查定位权限，获得后重新定位
                checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        mlocationClient.startLocation();
                    }
                }, R.string.permission_location, "android.permission.ACCESS_COARSE_LOCATION");
            }
        }
    }

    /**
     * 设置一些监听，给控件进行设置
     */
    private void setListener() {
        // 给标记设置监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled, so the only visible result is the
                // info window.
                marker.showInfoWindow();
                return true;
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Replies to searches started before this move are stale and are dropped.
                searchSeq++;
                // Keeping the circle centered on the camera target means addToMap measures
                // distance from the new center once the move ends.
                if(circle != null)
                    circle.setCenter(cameraPosition.target);
            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                System.out.println("=====777====>");
                //移除非当前定位的站点图标
                removeFromMap2();
                local_image.startAnim();
                // The search is repeated at the point where the camera stopped, using the current
                // radius.
                searchStation(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });

        button = (Button) findViewById(R.id.dengche_ditu_xuanfukuang);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(WaitMapActivity.this)
                        .setTitle("选择范围")
                        .setNegativeButton("取消",null)
                        .setItems(new String[]{"300米", "500米", "750米", "1000米"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                switch (which){
                                    case 0:
                                        button.setText("300米");
                                        radius = 300;
                                        setgaiquan();
                                        break;
                                    case 1:
                                        button.setText("500米");
                                        radius = 500;
                                        setgaiquan();
                                        break;
                                    case 2:
                                        button.setText("750米");
                                        radius = 750;
                                        setgaiquan();
                                        break;
                                    case 3:
                                        button.setText("1000米");
                                        radius = 1000;
                                        setgaiquan();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        //设置点点信息窗口（附近站点）
        aMap.setOnInfoWindowClickListener(this);
        //设置地图单击事件
        aMap.setOnMapClickListener(this);
        //设置路况
        rodecondition_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //把路况设置出来
                if (rode_img_hide.getVisibility() == View.VISIBLE){
                    rode_img_hide.setVisibility(View.GONE);
                    rode_img_show.setVisibility(View.VISIBLE);
                    aMap.setTrafficEnabled(true);
                }else {
                    rode_img_hide.setVisibility(View.VISIBLE);
                    rode_img_show.setVisibility(View.GONE);
                    aMap.setTrafficEnabled(false);
                }
            }
        });
        //地图定位
        position.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no stored fix it starts a new one-shot locate; otherwise it moves the
                // camera back to the stored point at zoom 16.
                if(Constants.latitude == 0 && Constants.longitude == 0)
                    mlocationClient.startLocation();
                else
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constants.latitude, Constants.longitude), 16));
            }
        });
    }

    /**
     * Resizes the existing circle in place and searches again around its center. Before the first
     * fix there is no circle, so a range choice only changes radius and the button text.
     */
    private void setgaiquan() {
        if(circle != null){
            LatLng latLng = circle.getCenter();
            circle.setRadius(radius);
            circle.setZIndex(30);
            searchStation(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * 查询附近站点
     */
    private void searchStation(Double latitude, Double longitude){
        RequestBody body = new RequestBody();
        body.setShowProgress(false);
        // The radius is sent in kilometers as a string, so 750 becomes "0.75".
        body.setParam("radius",(radius/1000)+"");
        body.setParam("lat",latitude+"");
        body.setParam("lng",longitude+"");
        // Each request takes the next sequence number and keeps it in seq, so its reply can be
        // checked when it arrives.
        final int seq = ++searchSeq;
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.searchNearbyStation, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // A newer search or a camera move has happened, so this reply is dropped. For
                // example, a request gets 4, the user pans and the counter becomes 5, and the
                // reply for 4 is ignored.
                if (seq != searchSeq) {
                    return;
                }
                // Only code 1 is treated as success; any other reply leaves the markers unchanged.
                if (responseBody.getCode() == 1) {
                    ArrayList<HashMap<String, Object>> line_list = (ArrayList<HashMap<String, Object>>) responseBody.getMap().get("data");
                    // The constructor also replaces poiItems, which info-window clicks read later.
                    poiOverlay = new MyPoiOverlay(aMap, line_list);
                    poiOverlay.addToMap();
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        //点击便跳转
        Intent intent = new Intent(WaitMapActivity.this, WaitStationBusListActivity.class);
        intent.putExtra("bus_name", marker.getTitle());
        // getMarkerOptions set period to index + 1, so the marker of the third station has period
        // 3 and reads poiItems.get(2).
        int a = marker.getPeriod();
        // Appending to "" turns each value into a string for the extras.
        String gpsLng = poiItems.get(a-1).get("gpsLng")+"";
        String gpsLat = poiItems.get(a-1).get("gpsLat")+"";
        intent.putExtra("gpsLng", gpsLng);
        intent.putExtra("gpsLat", gpsLat);
        intent.putExtra("stationId", poiItems.get(a-1).get("stationId")+"");
        startActivity(intent);
    }

    @Override
    public void onMapClick(LatLng latLng) {//把所有标记的信息窗口都隐藏了
        // Only the markers currently on screen have their info windows hidden.
        List<Marker> markers = aMap.getMapScreenMarkers();
        for(int i=0;i<markers.size();i++){
            markers.get(i).hideInfoWindow();
        }
    }

    // 删除标记(定位点除外)
    public void removeFromMap2() {
        // Keeps the marker whose position, as a string, equals the last known location and removes
        // every other on-screen marker. When there is no last known location, all on-screen
        // markers are removed.
        if (mlocationClient != null && aMap != null) {
            AMapLocation amapLocation = mlocationClient.getLastKnownLocation();
            List<Marker> markers = aMap.getMapScreenMarkers();
            // 不为空并且不是定位点，否则清除
            if (amapLocation !=null) {
                double lat = amapLocation.getLatitude();
                double lng = amapLocation.getLongitude();
                LatLng latLng = new LatLng(lat,lng);
                if (markers != null && markers.size() > 0) {
                    for (Marker m : markers) {
                        if (!(m.getPosition() + "").equals(latLng + "")) {
                            m.remove();
                        }
                    }
                }
            }else {
                for (Marker m : markers) {
                    m.remove();
                }
            }
        }
    }

    private class MyPoiOverlay {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        /**
         * Writes the activity's aMap and poiItems fields; the overlay has no copy of its own.
         */
        public MyPoiOverlay(AMap amap, ArrayList<HashMap<String, Object>> pois) {
            aMap = amap;
            poiItems = pois;
        }

        /**
         * 把站点添加到地图中，只添加圆形范围内的站点
         */
        public void addToMap() {
            // Without a circle there is no center to measure from, so nothing is drawn.
            if (circle == null)
                return;
            // Old station markers are cleared first, so each accepted reply replaces the previous
            // set.
            removeFromMap2();
            LatLng latLng = circle.getCenter();
            System.out.println("===== poiItems.size()====>"+poiItems.size());
            for (int i = 0; i < poiItems.size(); i++) {
                // Straight-line distance in meters from the circle center. With a radius of 500, a
                // station 620 m away gives b true and is skipped.
                boolean b = AMapUtils.calculateLineDistance(latLng, new LatLng(Double.parseDouble(poiItems.get(i).get("stationLat")+""),
                        Double.parseDouble(poiItems.get(i).get("stationLng")+""))) > radius;
                if (!b)
                aMap.addMarker(getMarkerOptions(i));
            }
        }
        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(poiItems.get(index).get("stationLat")+""),
                            Double.parseDouble(poiItems.get(index).get("stationLng")+"")))
                    .title(getTitle(index))
                    .snippet(getSnippet(index))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station4))
                    .period(index+1);
        }
        protected String getTitle(int index) {                  //得到标记的标题
            return (String) poiItems.get(index).get("stationName");
        }
        /**
         * Joins the comma-separated line names again with commas and adds a newline after the name
         * at each nonzero multiple of 6. With 8 names the result is a0 to a6, a line break, then
         * ",a7".
         */
        protected String getSnippet(int index) {                //得到标记的副标题
            String str = "";
            String s = (String) poiItems.get(index).get("lineNames");
            String[] a = s.split(",");
            for (int i = 0; i < a.length; i++) {
                if(i != 0)
                    str += ",";
                str += a[i];
                if(i != 0 && i % 6 == 0)
                    str += "\n";
            }
            return str;
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Stored before the client exists, because onLocationChanged passes every fix to it.
        listener = onLocationChangedListener;
        // A client is built only when none exists. After deactivate nulls it, the next activate
        // builds a new one.
        if (mlocationClient == null) {
            // 更新隐私合规状态
            AMapLocationClient.updatePrivacyShow(this, true, true);
            // 更新隐私同意状态
            AMapLocationClient.updatePrivacyAgree(this, true);
            try {
                mlocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                // If construction throws, activate returns with no client, so no fix arrives until
                // the next activate.
                e.printStackTrace();
                return;
            }
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置一次定位模式
            mLocationOption.setOnceLocation(true);

            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            System.out.println("==========定位前");
            mlocationClient.startLocation();
            System.out.println("=========定位后");
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener and nulling the client lets a later activate start over with a new
        // client.
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onDestroy() {
        // The location client is stopped and released before the MapView is destroyed.
        deactivate();
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
