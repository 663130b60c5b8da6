/*
 * Shows one scheduled-bus ticket together with its line on an AMap map, plus a walking route from
 * the user to the line. The TicketBean from the "value" extra feeds a one-row list and the request
 * for the line's points. The returned lat/lng points become two markers and a polyline, and the
 * last point becomes the walking destination. RouteSearch computes walking routes asynchronously
 * and returns them to onWalkRouteSearched, which replaces any earlier overlay and shows time and
 * distance. Tapping the map reruns the search from the tapped point. The activity forwards its
 * lifecycle calls to the MapView.
 */
package com.rallatia.operationModle.custom__bus.scheduled_bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.rendaTro.AMapUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WalkRouteOverlay;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegularBusActivity extends XBaseActivity implements RouteSearch.OnRouteSearchListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays null until drawLine's response arrives; setWalkLine checks for this before using the
     * last point.
     */
    private ArrayList<LatLng> data;

    ListView listView;
    ArrayList<TicketBean> dataList = new ArrayList<>();
    TicketAdapter adapter;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Created only when a stored location exists at setup, so map taps may find it null.
     */
    private Marker locationMaker;
    private Button reguler_map_distence;
    TicketBean value;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_bus);
        mapView = (MapView) findViewById(R.id.map_of_regular);
        // The MapView needs the saved bundle before getMap is used in initView.
        mapView.onCreate(savedInstanceState);
        initView();
        // Must follow initView, because setListener uses aMap, which initView assigns.
        setListener();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("班次详情");
        reguler_map_distence = (Button) findViewById(R.id.regular_map_distence);

        value = (TicketBean) getIntent().getSerializableExtra("value");
        // The list always holds exactly this one ticket.
        dataList.add(value);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, 8);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        button = (Button) findViewById(R.id.button);
        button.setText("选择日期及车次");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断用户是否登录 再进行下个界面操作
                if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                    // An empty userId means nobody is logged in; the login screen opens and this
                    // activity stays underneath.
                    Intent intent = new Intent(RegularBusActivity.this, Login.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(RegularBusActivity.this, ScheduledBusDetailsActivity.class);
                    intent.putExtra("value", value);
                    startActivity(intent);
                }
            }
        });
        // The null check makes setUpMap, and so the line request, run once per aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        super.initView();
    }


    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // This fixed centre at zoom 12 is used until the line points arrive and the camera moves
        // to the first point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333), 12));
        // A zero coordinate means no fix; the marker is added if either coordinate is non-zero.
        if (Constants.latitude != 0 || Constants.longitude != 0) {
            locationMaker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(Constants.latitude, Constants.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2))
                    .draggable(true));

        }
        drawLine();
    }

    private void drawLine() {
        RequestBody requestBody = new RequestBody();
        // The line is identified by id when present, otherwise by lineNumber, always under the
        // "lineId" key.
        if (!TextUtils.isEmpty(value.getId())) {
            requestBody.setParam("lineId", value.getId());
        } else {
            if (TextUtils.isEmpty(value.getId()))
                requestBody.setParam("lineId", value.getLineNumber());
        }

        requestBody.setParam("mark", value.getMark() + "");

        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.linepoints, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {

                if (responseBody.getCode() == 1) {

                    Map map = responseBody.getMap();

                    // Only type "1" is treated as success; any other type on a code-1 response
                    // shows "暂无数据".
                    if (map.containsKey("type") && map.get("type") + "" != null && (map.get("type") + "").equals("1")) {
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) map.get("data");

                        data = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Concatenating with "" lets numeric or string values both parse, but
                            // a missing key becomes "null" and parseDouble throws
                            // NumberFormatException.
                            String lat = list.get(i).get("lat") + "";
                            String ng = list.get(i).get("lng") + "";
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(ng));
                            data.add(latLng);
                        }
                        // The field data is assigned first because setMaker calls setWalkLine,
                        // which reads that field.
                        setMaker(data);
                        setLing(data);
                        // With no points the camera keeps its default centre.
                        if (!data.isEmpty()) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(data.get(0), 12));
                        }

                    } else {
                        CommonUtil.showToast(getApplicationContext(), "暂无数据");
                    }

                }
            }
        });
    }

    private void setMaker(ArrayList<LatLng> data) {
        // An empty list also skips the walking route, since setWalkLine is only reached below.
        if (data.isEmpty()) {
            return;
        }
        // The marker titled with the start address sits on the last point, which is also the
        // walking destination; the one titled with the end address sits on the first point.
        aMap.addMarker(new MarkerOptions().position(data.get(data.size() - 1))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.qi_kaobei))
                .title("起点：" + value.getStartAddress())
                .draggable(true));
        aMap.addMarker(new MarkerOptions().position(data.get(0))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.zhong_kaobei))
                .title("终点：" + value.getEndAddress())
                .draggable(true));
        //画我的位置和目标点之间的距离
        setWalkLine(new LatLonPoint(Constants.latitude, Constants.longitude));
    }

    private void setLing(ArrayList<LatLng> data) {
        // A polyline needs at least two points; with zero or one the user gets a "没有移动轨迹" toast
        // instead.
        if (data.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < data.size(); i++) {
                polylineOptions.add(data.get(i));
            }
            // Width is 10 and geodesic is set so segments follow the earth's curve.
            polylineOptions.width(10).geodesic(true)//画大地曲线
                    .color(Color.parseColor("#1359A8"));
            aMap.addPolyline(polylineOptions);
        } else {
            Toast.makeText(RegularBusActivity.this, "没有移动轨迹", Toast.LENGTH_SHORT).show();
        }
    }

    private void setWalkLine(LatLonPoint start) {
        // A coordinate of 0 is treated as no location fix.
        if (start.getLatitude() == 0 || start.getLongitude() == 0) {
            return;
        }
        // 线路点尚未加载时无法计算步行路线
        if (data == null || data.isEmpty()) {
            return;
        }

        // The constructor can throw AMapException; in that case no walking route is drawn.
        RouteSearch routeSearch;
        try {
            routeSearch = new RouteSearch(this);

        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        routeSearch.setRouteSearchListener(this);
        // The walk runs from the given point to the last line point, the one marked with the start
        // address.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                start, new LatLonPoint(data.get(data.size() - 1).latitude, data.get(data.size() - 1).longitude));
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
        // The result arrives in onWalkRouteSearched because this activity was set as the listener
        // just above.
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * The bus, drive and ride callbacks are required by the listener interface; only walking
     * searches are issued here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }


    /**
     * 声明Activity的过程周期函数
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle method forwards to the MapView so it can pause, resume, save state and
        // release resources.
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

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // On a failed or empty search the previous overlay and distance text stay as they were.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null) {
            return;
        }
        List<WalkPath> paths = result.getPaths();
        System.out.println("=====paths====>" + paths);
        System.out.println("paths.size()" + paths.size());
        if (paths.size() > 0) {
            reguler_map_distence.setVisibility(View.VISIBLE);
            // Removing the old overlay first keeps repeated map taps from stacking routes.
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }
            // Only the first returned path is drawn and measured.
            WalkPath walkPath = result.getPaths().get(0);

            walkRouteOverlay = new WalkRouteOverlay(
                    this, aMap, walkPath, result.getStartPos(),
                    result.getTargetPos());
            walkRouteOverlay.addToMap();
            walkRouteOverlay.setNodeIconVisibility(true);


            // Casting truncates, e.g. 1532.7 becomes 1532 before formatting.
            int dis = (int) walkPath.getDistance();
            int dur = (int) walkPath.getDuration();
            String des = AMapUtil.getFriendlyTime(dur) + "\n" + AMapUtil.getFriendlyLength(dis);
            // The warning is added only above 1200, e.g. 1500 adds it while exactly 1200 does not.
            if (dur > 1200) {
                des = des + "\n" + "步行距离过远，请选择其他线路.";
            }
            reguler_map_distence.setText(des);
        }
    }

    private void setListener() {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // The tapped point becomes the new start; setWalkLine ignores it if either
                // coordinate is exactly zero.
                setWalkLine(new LatLonPoint(latLng.latitude, latLng.longitude));
                if (locationMaker != null) {
                    locationMaker.setPosition(latLng);
                }

            }
        });
    }
}
