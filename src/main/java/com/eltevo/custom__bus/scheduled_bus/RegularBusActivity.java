/*
 * Shows one bus line passed in through the intent, lists it as a single row, and draws its route
 * on a map. Setup centres the map, marks the stored device location, then fetches the line's
 * points from the server on a background thread. A successful reply adds start and end markers and
 * a polyline, and starts a walking-route search from the stored location to the first point. Map
 * taps move the location marker and rerun that search from the tapped spot, and each walking
 * result replaces the previous overlay and updates a time and distance label.
 */
package com.eltevo.custom__bus.scheduled_bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Gerenzhongxin_denglu;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.AMapUtil;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.gaode.MWalkRouteOverlay;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegularBusActivity extends XBaseActivity implements RouteSearch.OnRouteSearchListener{
    /**
     * The line read from the intent extra "value"; it fills the list and supplies the request id
     * and the start and end marker titles.
     */
    TicketBean value;
    ListView listView;
    TicketAdapter adapter;
    private AMap aMap;
    private MapView mapView;
    /**
     * Route points in server order; null until the first successful reply, so setWalkLine returns
     * early before then.
     */
    private ArrayList<LatLng> data;

    private HashMap<String, String> param;
    Button button;
    /**
     * Stays null when both stored coordinates are zero, so map taps then plan routes without
     * moving any marker.
     */
    private Marker locationMaker;
    private MWalkRouteOverlay walkRouteOverlay;//步行规划路线
    private Button reguler_map_distence;
    /**
     * Holds exactly the one line from the intent so the adapter can render it as a list.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_bus);
//获取地图控件引用

        mapView = (MapView) findViewById(R.id.map_of_regular);

//在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理

        mapView.onCreate(savedInstanceState);
        initView();
        // Runs after initView because it uses aMap, which initView assigns.
        setListener();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("班次详情");
        reguler_map_distence = (Button) findViewById(R.id.regular_map_distence);
        // Must be non-null: setUpMap and both click paths read it without checking.
        value = (TicketBean) getIntent().getSerializableExtra("value");
        dataList.add(value);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, 8);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        button = (Button) findViewById(R.id.button);
        button.setText("选择日期及车次");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id opens the login screen instead of the schedule screen, and the
                // line is not passed along.
                if (TextUtils.isEmpty(Constants.USRID)){
                    Intent intent = new Intent(RegularBusActivity.this, Gerenzhongxin_denglu.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(RegularBusActivity.this, ScheduledBusDetailsActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                }


            }
        });
        // aMap is null on first entry, so the map is set up and the request sent once per activity
        // instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        super.initView();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Fixed default centre at zoom 12, kept until route points arrive and the camera moves to
        // the first one.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333), 12));
        // The marker needs only one nonzero coordinate, while setWalkLine needs both to be
        // nonzero.
        if (Constants.latitude != 0 || Constants.longitude != 0) {
            locationMaker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(Constants.latitude, Constants.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2))
                    .draggable(true));
        }

        param = new HashMap<>();
        // The line id wins; an empty id falls back to the line number, e.g. id "" and line number
        // "K12" sends lineId=K12.
        if (!TextUtils.isEmpty(value.getId())) {
            param.put("lineId", value.getId());
        } else if (TextUtils.isEmpty(value.getId())) {
            param.put("lineId", value.getLineNumber());
        }
        param.put("mark", "" + value.getMark());

        showProgressBar();
        // The request runs off the main thread; the listener hides the progress bar after every
        // reply, with or without points.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(RegularBusActivity.this, Constants.yumingurl + Constants.getLinePoints_lineId, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> rspMap) {

                        // Only ret whose text is exactly "1" counts as success: a ret of 1 gives
                        // "1" and passes, while a missing ret or any other value shows the no-data
                        // toast.
                        if (rspMap.containsKey("ret") && ("" + rspMap.get("ret")) != null && ("" + rspMap.get("ret")).equals("1")) {
                            ArrayList<HashMap<String, Object>> hashMapList = (ArrayList<HashMap<String, Object>>) rspMap.get("data");

                            data = new ArrayList<>();
                            for (int i = 0; i < hashMapList.size(); i++) {
                                // A missing lat or lng becomes the text "null", which
                                // Double.parseDouble rejects with NumberFormatException.
                                String lat = "" + hashMapList.get(i).get("lat");
                                String lng = "" + hashMapList.get(i).get("lng");

                                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                                data.add(latLng);
                            }
                            // With a single point both markers sit on it, and setLing shows a
                            // toast instead of drawing a line.
                            if (!data.isEmpty()) {
                                setMaker(data);
                                setLing(data);
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(data.get(0), 12));
                            } else {
                                Constants.showToast(getApplicationContext(), "暂无数据");
                            }
                        } else {
                            Constants.showToast(getApplicationContext(), "暂无数据");
                        }

                        hiddenProgressBar();
                    }
                });
            }
        }).start();
    }

    /**
     * Start marker goes on the first point and end marker on the last; the caller has already
     * checked that the list is not empty.
     */
    private void setMaker(ArrayList<LatLng> data) {

        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(data.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.qi_kaobei))
                .title("起点：" + value.getStartAddress())
                .draggable(true));
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(data.get(data.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.zhong_kaobei))
                .title("终点：" + value.getEndAddress())
                .draggable(true));
        // The first walk search starts from the stored device location; later ones start from map
        // taps.
        setWalkLine(new LatLonPoint(Constants.latitude, Constants.longitude));
    }

    private void setLing(ArrayList<LatLng> data) {

        // A polyline needs at least two points, so one point only produces the toast.
        if (data.size() > 1) {
            PolylineOptions polt = new PolylineOptions();
            for (int i = 0; i < data.size(); i++) {
                polt.add(data.get(i));
            }
            // Geodesic makes each segment follow the earth's curve rather than a straight screen
            // line.
            polt.width(10).geodesic(true).color(Color.parseColor("#1359A8"));
            aMap.addPolyline(polt);
        } else {
            Toast.makeText(this, "没有移动轨迹", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 步行线路规划
     */
    private void setWalkLine(LatLonPoint latLonPoint) {
        // 线路点尚未加载时无法规划
        if (data == null || data.isEmpty()) {
            return;
        }
        // This checks the start point, so nothing is planned from an unset (zero) location.
        if (latLonPoint.getLatitude() != 0 && latLonPoint.getLongitude() != 0) {
            // A new search object is built on every call, so each tap sends its own request.
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    latLonPoint, new LatLonPoint(data.get(0).latitude, data.get(0).longitude));
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            // The search is asynchronous; its result returns through onWalkRouteSearched because
            // this activity is the listener.
            routeSearch.calculateWalkRouteAsyn(query);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view gets each lifecycle call right after the activity's own, so it pauses,
        // resumes, saves and is destroyed with the screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only walking searches are started in this class, so the bus and drive callbacks have nothing
     * to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        // The status code i is not read; a null result or path list leaves the old overlay and
        // label unchanged.
        if (walkRouteResult == null || walkRouteResult.getPaths() == null) {
            return;
        }
        List<WalkPath> paths = walkRouteResult.getPaths();
        System.out.println("=====paths====>" + paths);
        System.out.println("paths.size()" + paths.size());

        if (paths.size() > 0) {
            reguler_map_distence.setVisibility(View.VISIBLE);
            // Removing the previous overlay first keeps only the newest walking route on the map.
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }
            // 获取当前路线
            WalkPath walkPath = walkRouteResult.getPaths().get(0);

            // Only the first returned path is drawn; its start and target come from the result,
            // not from the tapped point.
            walkRouteOverlay = new MWalkRouteOverlay(this, aMap, walkPath,
                    walkRouteResult.getStartPos(),
                    walkRouteResult.getTargetPos());
            walkRouteOverlay.addToMap();
            walkRouteOverlay.setNodeIconVisibility(true);

            // 获取步行路线总结
            int dis = (int) walkPath.getDistance();
            int dur = (int) walkPath.getDuration();
            String des = AMapUtil.getFriendlyTime(dur) + "\n" + AMapUtil.getFriendlyLength(dis);
            // Walks over 1200 seconds get a warning line; e.g. dur 1500 gives the time text, the
            // length text, then the warning.
            if (dur > 1200) {// 步行时间过远
                des = des + "\n" + "步行距离过远，请选择其他线路.";
            }
            reguler_map_distence.setText(des);

        }
    }

    private void setListener() {
        // A tap becomes the new walking start point, replacing the stored device location for this
        // search.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setWalkLine(new LatLonPoint(latLng.latitude, latLng.longitude));
                // The marker moves even when setWalkLine returned early, because route points had
                // not loaded or a tapped coordinate was zero.
                if (locationMaker != null) {
                    locationMaker.setPosition(latLng);
                }
            }
        });
    }

}
