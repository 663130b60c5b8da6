/*
 * Shows one bus line on a map. Its title, start and end names, times and fares come from intent
 * extras, and its station coordinates and optional path come from a server request. onCreate reads
 * the extras and passes the saved state to the MapView. init then binds the views and, once aMap
 * has been obtained, configures the map and posts lineNumber and routeDirection. The response
 * either shows the network-failure layout or, for type "1", drops stations with zero coordinates,
 * places markers through setMaker and draws a polyline through setUpMap(list). That polyline uses
 * the "paths" points when they are present and the station points otherwise. The lifecycle
 * overrides pass each event on to the MapView, and two images toggle the traffic layer.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.rendaTro.BusLineOverlay;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路地图页面
 */
public class LineMapActivity extends XBaseActivity implements AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, BusLineSearch.OnBusLineSearchListener {
    /**
     * 主力地图控制器
     */
    private MapView mapView;


    /**
     * aMap stays null until init, and the null check there makes map setup and the line request
     * run once per activity instance.
     */
    private AMap aMap = null;
    /**
     * Set only in onBusLineSearched.
     */
    private List<BusLineItem> lineItems;//用于存放查询返回的busLineItems
    private String lineNumber;
    private String lineName;
    private String startStationName;
    private String endStationName;
    private String routeDirection;
    private LinearLayout map_network_layout, map_line_layout;
    private ImageView imageView1, imageView2;
    private String price;
    private String endTime;
    private String startTime;
    private String url;
    private String acPrice;
    private BusLineQuery busLineQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianlu_ditu);
        //从intent中获取数据
        Intent intent = getIntent();
        lineNumber = intent.getStringExtra("lineNumber");
        lineName = intent.getStringExtra("lineName");
        startStationName = intent.getStringExtra("startStationName");
        endStationName = intent.getStringExtra("endStationName");
        routeDirection = intent.getStringExtra("routeDirection");
        price = intent.getStringExtra("price");
        acPrice = intent.getStringExtra("acPrice");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        mapView = (MapView) findViewById(R.id.xianlu_ditu_map);

        // The MapView must receive onCreate with the saved state before init calls getMap, in line
        // with AMap's requirement that MapView lifecycle calls be passed on.
        mapView.onCreate(savedInstanceState);
        init();
        setListener();
    }

    private void setListener() {
        // imageView1 and imageView2 form a two-state toggle: a click on the visible one switches
        // the traffic layer and swaps which image is visible.
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                aMap.setTrafficEnabled(true);//开启交通路况

            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                imageView2.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                aMap.setTrafficEnabled(false);//关闭交通路况
            }

        });
    }

    /**
     * 当Activity走到onResume()时触发
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 当Activity走到onPause()时触发
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 当Activity走到onSaveInstanceState(Bundle)时触发
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 当Activity走到onDestroy()时触发
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * 初始化数据，并设置相关控件的响应事件
     */
    private void init() {
        TextView xinxin = (TextView) findViewById(R.id.ditu_kaiwang);
        TextView yizhe = (TextView) findViewById(R.id.commonbus);
        imageView1 = (ImageView) findViewById(R.id.ditu_img1);
        imageView2 = (ImageView) findViewById(R.id.ditu_img2);
        map_network_layout = (LinearLayout) findViewById(R.id.map_network_layout);
        map_line_layout = (LinearLayout) findViewById(R.id.map_line_layout);
        TextView startEndName = (TextView) findViewById(R.id.ditu_start_end);
        // A missing extra arrives as null, and string concatenation prints it as the text "null".
        startEndName.setText(startStationName + " → " + endStationName);
        TextView start_time = (TextView) findViewById(R.id.starttime);
        TextView end_time = (TextView) findViewById(R.id.endtime);
        // TextUtils.isEmpty covers both null and "", so in either case the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(startTime)) {
            start_time.setText(startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            end_time.setText(endTime);
        }
        if (!TextUtils.isEmpty(acPrice)) {
            xinxin.setText(acPrice);
        }
        if (!TextUtils.isEmpty(price)) {
            yizhe.setText(price);
        }
        RelativeLayout xianlu_ditu_layout = (RelativeLayout) findViewById(R.id.xianlu_ditu_layout);
        xianlu_ditu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView xianlu_linname = (TextView) findViewById(R.id.xianlu_linname);
        xianlu_linname.setText(lineName + "详情");
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();//设置点击事件
            RequestBody body = new RequestBody();
            body.setParam("lineNumber", lineNumber);
            body.setParam("routeDirection", routeDirection);
            // The URL is the shared base plus the single-line path. The callback runs the marker
            // and polyline drawing described below.
            HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.singleLine, new ServerResponseListener() {
                @Override
                public void response(ResponseBody responseBody) {
                    Map map = responseBody.getMap();
                    // Code -10 shows the network layout. For any other code the "type" is checked.
                    // Because of the ""+ concatenation, a missing type becomes "null" and matches
                    // nothing, so the layouts are left as they are.
                    if (responseBody.getCode() == -10) {
                        map_network_layout.setVisibility(View.VISIBLE);
                        map_line_layout.setVisibility(View.GONE);
                    } else if (("" + map.get("type")).equals("1")) {
                        map_network_layout.setVisibility(View.GONE);
                        map_line_layout.setVisibility(View.VISIBLE);
                        // The casts require "data" to be a HashMap whose "stations" entry is a
                        // list of maps, each holding a "point" map with Double "latitude" and
                        // "longitude" values.
                        HashMap hashMap = (HashMap) map.get("data");
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) hashMap.get("stations");
                        ArrayList<LatLng> latLngs = new ArrayList<>();
                        ArrayList<HashMap<String, Object>> keptStations = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, Object> stringObjectHashMap = list.get(i);
                            HashMap<String, Object> objectObjectHashMap = (HashMap<String, Object>) stringObjectHashMap.get("point");
                            double latitude = (double) objectObjectHashMap.get("latitude");
                            double longitude = (double) objectObjectHashMap.get("longitude");
                            LatLng latLng = new LatLng(latitude, longitude);
                            // Stations with a zero latitude or longitude are dropped, and
                            // keptStations receives the same entries so its indices line up with
                            // latLngs for the titles in setMaker. For example, stations
                            // A(25.0,102.7), B(0,0) and C(25.1,102.8) give latLngs [A,C] and
                            // keptStations [A,C].
                            if (latLng.latitude != 0 && latLng.longitude != 0) {
                                latLngs.add(latLng);
                                keptStations.add(stringObjectHashMap);
                            }
                        }

                        ArrayList<LatLng> moveLatLngs = new ArrayList<>();
                        // Paths are used only when the key exists and the list is non-empty. Each
                        // coordinate is parsed from its string form, so numbers and numeric
                        // strings both work. Path points are not filtered for zero values.
                        if (hashMap.containsKey("paths") && ((ArrayList<HashMap<String, Object>>) hashMap.get("paths")).size() != 0) {
                            ArrayList<HashMap<String, Object>> paths = (ArrayList<HashMap<String, Object>>) hashMap.get("paths");
                            for (int i = 0; i < paths.size(); i++) {
                                HashMap<String, Object> stringObjectHashMap = paths.get(i);

                                double lat = Double.parseDouble("" + stringObjectHashMap.get("latitude"));
                                double lng = Double.parseDouble("" + stringObjectHashMap.get("longitude"));
                                LatLng latLng = new LatLng(lat, lng);
                                moveLatLngs.add(latLng);
                            }
                            //添加站点图标
                            setMaker(latLngs, keptStations);
                            //绘制移动轨迹
                            setUpMap(moveLatLngs);
                        } else {
                            //添加站点图标
                            setMaker(latLngs, keptStations);
                            //绘制线路轨迹
                            setUpMap(latLngs);
                        }
                    }
                }
            });

        }

    }

    /**
     * With no points, nothing is added. The first point gets the start icon and startStationName, the
     * last gets the end icon and endStationName; with a single point both markers sit on it.
     * Points in between get circle icons titled from the station entry at the same index.
     */
    private void setMaker(ArrayList<LatLng> latLngs, ArrayList<HashMap<String, Object>> list) {
        if (latLngs.isEmpty()) {
            return;
        }
        //起始站点
        Marker marker1 = aMap.addMarker(new MarkerOptions().position(latLngs.get(0))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.qi_kaobei)).title(startStationName)
                .draggable(true));
        //终点站点

        Marker marker2 = aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.zhong_kaobei)).title(endStationName)
                .draggable(true));

        //设置站点图标

        for (int i = 1; i < latLngs.size() - 1; i++) {
            // An anchor of 0.5,0.5 centres the circle icon on its point. The title comes from the
            // station at the same index, which relies on list being aligned with latLngs; for
            // example, 4 points give circles at indices 1 and 2.
            Marker marker3 = aMap.addMarker(new MarkerOptions().anchor(Float.parseFloat("0.5"), Float.parseFloat("0.5")).position(latLngs.get(i))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.circle2gai2)).title(list.get(i).get("stationName") + "")
                    .draggable(true));

        }
    }


    /**
     * 绘制轨迹
     */
    private void setUpMap(ArrayList<LatLng> latLngs) {
        // A polyline needs at least two points, and with fewer the toast is shown instead. For
        // example, one kept station and no paths gives its markers but no line.
        if (latLngs.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < latLngs.size(); i++) {
                polylineOptions.add(latLngs.get(i));
            }
            polylineOptions.width(10)
                    .geodesic(true)
                    .color(Color.parseColor("#1359A8"));
            aMap.addPolyline(polylineOptions);
        } else {
            Toast.makeText(this, "没有移动轨迹", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The camera moves to a fixed centre at zoom 12 before the request is sent. The response
        // path draws markers and a line but does not move the camera again.
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // 设置中心点和缩放比例
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05d, 102.73333d), 12));

    }

    /**
     * 弹出 marker 的布局
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here and from getInfoContents leaves AMap to use its default info window,
        // which shows the marker's title.
        return null;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker arg) {
        arg.showInfoWindow();
        // The info window is shown explicitly, and returning false lets AMap continue its default
        // marker-click handling.
        return false;
    }


    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int i) {
        // Clears every marker and polyline and then draws the first returned line.
        // lineItems.get(0) needs a non-empty result, and zoomToSpan fits the camera to the drawn
        // line.
        aMap.clear();

        lineItems = busLineResult.getBusLines();// 获取busLineResult中的busLineItems
        System.out.println("====gggggg====>" + busLineResult);
        System.out.println("====ffff====>" + lineItems);
        BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap,
                lineItems.get(0));
        // 移除之前所标的线路
        busLineOverlay.removeFromMap();
        busLineOverlay.addToMap();
        busLineOverlay.zoomToSpan();
    }
}
