/*
 * Draws one bus line on a 2D AMap map. The launching Intent supplies the line number, name, end
 * stations and direction, which fill the header and form the request. init centres the camera,
 * then posts lineNumber and routeDirection on a worker thread. On a successful reply the stations
 * become ordered LatLng points, which get start, end and middle markers and are joined by a red
 * polyline. Two image toggles switch the traffic layer, and the MapView is handed each lifecycle
 * callback.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边线路的地图
 */
public class Xianlu_ditu extends AppCompatActivity implements AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, BusLineSearch.OnBusLineSearchListener {

    /**
     * Needs onCreate with the saved state before getMap is called on it in init.
     */
    private MapView mapView;
    private AMap aMap;
    private BusLineQuery busLineQuery;
    private List<BusLineItem> lineItems;
    /**
     * Request body with the keys lineNumber and routeDirection, copied from the Intent extras;
     * either value is null if its extra was absent.
     */
    private HashMap<String, String> param;
    private String lineNumber,lineName,startStationName,endStationName,routeDirection;
    /**
     * A toggle pair that setListener swaps: imageView1 turns traffic on and imageView2 turns it
     * off.
     */
    private ImageView imageView1,imageView2;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianlu_ditu);
        //获取线路编号
        Intent intent = getIntent();
        lineNumber = intent.getStringExtra("lineNumber");
        System.out.println("====//////====?"+lineNumber);
        //获取线路名称
        lineName = intent.getStringExtra("lineName");
        //起始站
        startStationName = intent.getStringExtra("startStationName");
        //终点站
        endStationName = intent.getStringExtra("endStationName");
        //方向
        routeDirection = intent.getStringExtra("routeDirection");
        mapView = (MapView) this.findViewById(R.id.xianlu_ditu_map);
        // Must run before init, because init calls getMap on this view.
        mapView.onCreate(savedInstanceState);
        init();
        // Placed after init, which assigns imageView1 and imageView2.
        setListener();
    }

    private void setListener() {
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the tapped icon and showing the other keeps the visible icon matched to
                // the next action.
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                //开启路况显示
                aMap.setTrafficEnabled(true);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView2.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                //关闭路况显示
                aMap.setTrafficEnabled(false);
            }
        });
    }

    /**
     * These four overrides forward to the MapView so the map resumes, pauses, saves and releases
     * in step with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void init() {
        TextView ditu_startstation = (TextView) findViewById(R.id.ditu_startstation);
        TextView ditu_endstation = (TextView) findViewById(R.id.ditu_endstation);
        TextView ditu_kaiwang = (TextView) findViewById(R.id.ditu_kaiwang);
        imageView1 = (ImageView) findViewById(R.id.ditu_img1);
        imageView2 = (ImageView) findViewById(R.id.ditu_img2);
        ditu_startstation.setText(startStationName);
        ditu_endstation.setText(endStationName);
        // ditu_kaiwang shows the end station name too, the same text as ditu_endstation.
        ditu_kaiwang.setText(endStationName);
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.xianlu_ditu_layout);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Xianlu_ditu.this.onBackPressed();
            }
        });
        TextView luaxian = (TextView) findViewById(R.id.xianlu_linname);
        // Concatenation turns a null lineName into the text null before the suffix.
        luaxian.setText(lineName+"详情");
        // Map setup and the station request run only while aMap is still unset.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();

            param = new HashMap<>();
            param.put("lineNumber",lineNumber);
            param.put("routeDirection",routeDirection);

            // The request runs on a new thread so the network call does not block onCreate on the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpsUtil.request(Xianlu_ditu.this, Constants.yumingurl2 + Constants.dengche_zhoubian_xianlu_ditu, param, new HttpsUtil.ResponseListener() {
                        @Override
                        public void onResponse(Map<String, Object> map) {
                            // Only a reply whose ret, rendered as a string, equals 1 is drawn. For
                            // example, an Integer 1 or the string "1" passes, while 0 or a missing
                            // key leaves just the initial camera view.
                            if(map.containsKey("ret")&& ""+map.get("ret")!=null && (""+map.get("ret")).equals("1")){
                                HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                                // Expects data.stations to be a list of maps, each with a point
                                // map, and the casts require latitude and longitude to be Double
                                // values.
                                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("stations");
                                ArrayList<LatLng> data1 = new ArrayList<>();
                                // Points keep the order of the stations list, and that order
                                // decides which station gets the start icon and which gets the end
                                // icon.
                                for (int i = 0;i < list.size() ;i++){
                                    HashMap<String, Object> point = (HashMap<String, Object>) list.get(i).get("point");
                                    double latitude = (double) point.get("latitude");
                                    double longitude = (double)point.get("longitude");
                                    LatLng latLng = new LatLng(latitude,longitude);
                                    data1.add(latLng);
                                    System.out.println("======ttttt=====>"+data1);
                                }
                                setMaker(data1);
                                setUpMap(data1);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 定义一个marker;
     */

    private void setMaker(ArrayList<LatLng> data1) {
        // With no stations nothing is marked. With one station the start and end markers both land
        // on that point and the loop adds none.
        if (data1.isEmpty()) {
            return;
        }
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(data1.get(0))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.qi_kaobei))
                .draggable(true));
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(data1.get(data1.size()-1))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.zhong_kaobei))
                .draggable(true));
        // Covers middle stations only: x runs from 1 to size minus 2, so with five points indices
        // 1, 2 and 3 get circle2.
        for (int x= 1;x<data1.size()-1;x++){
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(data1.get(x))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.circle2))
                    .draggable(true));
        }
    }



    /**
     * 绘制线路;
     */

    private void setUpMap(ArrayList<LatLng> data1) {
        // A line needs at least two points; with zero or one point a toast is shown instead.
        if (data1.size()>1){
            PolylineOptions polt = new PolylineOptions();
            for (int i= 0;i<data1.size();i++){
                polt.add(data1.get(i));
            }
            // Geodesic makes each segment follow the great circle between consecutive stations.
            polt.width(8f).geodesic(true).color(Color.RED);
            aMap.addPolyline(polt);
        }else {
            Toast.makeText(this,"没有移动轨迹",Toast.LENGTH_SHORT).show();
        }
    }
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
        // Sets a fixed starting view at zoom 12; the camera is not moved again when the stations
        // arrive.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.050000, 102.733330), 12));
    }


    /**
     * 监听地图中的点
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
        return false;
    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int i) {
        // Clearing first removes every marker and polyline already drawn, including any from the
        // station reply, before the first result line is overlaid.
        aMap.clear();
        lineItems = busLineResult.getBusLines();
        System.out.println("====gggggg====>"+busLineResult);
        System.out.println("====ffff====>"+lineItems);
        BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap, lineItems.get(0));
        // Calling removeFromMap before addToMap keeps the overlay from being drawn twice, and
        // zoomToSpan then fits the camera to the line.
        busLineOverlay.removeFromMap();
        busLineOverlay.addToMap();
        busLineOverlay.zoomToSpan();
    }
}
