/*
 * Shows one ticket passed in the intent, draws its bus line on an AMap map and lets the rider go
 * on to payment. drawLine asks the server for the line's points. The response fills the shared
 * data list, which setMaker, setLing and setWalkLine then read to place start and end markers,
 * draw the route polyline and request a walking route from the rider's position to the boarding
 * end. The walking result comes back asynchronously in onWalkRouteSearched, which replaces any
 * earlier overlay and shows time and distance. Tapping the map replans the walk from the tapped
 * point, and the ticket's mark value decides which end of the point list is the start.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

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
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.pay.BusPayActivity;
import com.rallatia.operationModle.custom__bus.pay.BusPayActivity2;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约并定制提交订单页面
 */
public class SureOrderActivity extends XBaseActivity implements RouteSearch.OnRouteSearchListener {
    /**
     * The ticket from the "ticket" extra; every later step reads it, so it must be present.
     */
    TicketBean value;
    Button button;
    private Button map_distence_button;
    ListView listView;
    ArrayList<TicketBean> dataList = new ArrayList<TicketBean>();
    TicketAdapter adapter;

    //地图
    private Marker locationMaker;
    private MapView mapView;
    private AMap aMap;
    /**
     * Line points in route order; null until the server responds, and setWalkLine returns early
     * while it is null or empty.
     */
    private ArrayList<LatLng> data;
    /**
     * Kept so a new walking route can remove the previous one from the map.
     */
    private WalkRouteOverlay walkRouteOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_bespeak_sureorder_layout);
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map_of_individuation);
        mapView.onCreate(savedInstanceState);// 地图生命周期同步
        initView();
        setListener();
    }


    @Override
    protected void initView() {
        initTop();
        top_title.setText("预约并订购");
        value = (TicketBean) getIntent().getSerializableExtra("ticket");

        //距离提示
        map_distence_button = (Button) findViewById(R.id.map_distence);


        // The list holds just this one ticket, shown through the adapter.
        dataList.add(value);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        button = (Button) findViewById(R.id.button);
        // An empty start time means a plain ticket purchase; a chosen time means a reservation
        // plus purchase.
        if (TextUtils.isEmpty(value.getStartTime())){
            button.setText("购票");
        }else {
            button.setText("确定预约并订购");
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区间预约，购票
                if (TextUtils.isEmpty(value.getStartTime())){
                    // Both branches forward the original ticket extra and its price; only the
                    // reservation branch adds type 1 and goes to BusPayActivity instead of
                    // BusPayActivity2.
                    Intent intent = new Intent(SureOrderActivity.this, BusPayActivity2.class);
                    intent.putExtra("value",getIntent().getSerializableExtra("ticket"));
                    intent.putExtra("money_value", value.getPrice());
                    startActivity(intent);
                }else {
                    //选择了时间，预约
                    Intent intent = new Intent(SureOrderActivity.this, BusPayActivity.class);
                    intent.putExtra("value",getIntent().getSerializableExtra("ticket"));
                    intent.putExtra("type",1);
                    intent.putExtra("money_value", value.getPrice());
                    startActivity(intent);
                }

            }
        });

        //地图展示起点终点
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        super.initView();
    }

    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Fixed default view at zoom 12 until the line's points arrive and drawLine moves the
        // camera to the first point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333), 12));

        // The location marker is added when at least one stored coordinate is nonzero, while
        // setWalkLine needs both to be nonzero before planning.
        if (Constants.latitude!=0||Constants.longitude!=0){
            locationMaker = aMap.addMarker(new MarkerOptions().
                    position(new LatLng(Constants.latitude, Constants.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2)).draggable(true));

        }
        drawLine();
    }

    //路线规划
    private void drawLine() {
        final RequestBody requestBody = new RequestBody();
        // The server's lineId parameter takes the ticket id, or the line number when the id is
        // empty.
        if (!TextUtils.isEmpty(value.getId())) {
            requestBody.setParam("lineId", value.getId());
        } else if (TextUtils.isEmpty(value.getId())) {
            requestBody.setParam("lineId", value.getLineNumber());
        }
        // mark is sent as text and also selects which end of the returned points is the start.
        requestBody.setParam("mark", value.getMark() + "");
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.linepoints,
                new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        // Only code 1 is handled; any other response leaves the map without a line
                        // and shows no message.
                        if (responseBody.getCode() == 1) {
                            Map data = responseBody.getMap();
                            // Points are drawn only when type is "1"; any other type shows the "no
                            // data" toast.
                            if (data.containsKey("type") && data.get("type") + "" != null && (data.get("type") + "").equals("1")) {
                                ArrayList list = (ArrayList) data.get("data");
                                SureOrderActivity.this.data = new ArrayList<LatLng>();
                                for (int i = 0; i < list.size(); i++) {
                                    // Each entry is a map whose lat and lng values are turned into
                                    // text and parsed, so a non-numeric value throws
                                    // NumberFormatException.
                                    String latitude = ((HashMap) list.get(i)).get("lat") + "";
                                    String longitude = ((HashMap) list.get(i)).get("lng") + "";
                                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    SureOrderActivity.this.data.add(latLng);
                                }
                                // The field is assigned before these calls because setMaker goes
                                // on to setWalkLine, which reads the field rather than the
                                // argument.
                                setMaker(SureOrderActivity.this.data);  //添加maker
                                setLing(SureOrderActivity.this.data);  //绘制线路
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SureOrderActivity.this.data.get(0), 12));
                            } else {
                                CommonUtil.showToast(getApplicationContext(), "暂无数据");
                            }
                        }
                    }
                });
    }

    //添加maker
    private void setMaker(ArrayList<LatLng> data) {
        // With mark "2" the first point is the start and the last is the end; otherwise the list
        // runs backward, so for points A, B, C the start marker goes on C and the end marker on A.
        if ((value.getMark() + "").equals("2")) {
            aMap.addMarker(new MarkerOptions().
                    position(data.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.qi_kaobei))
                    .title("起点：" + value.getStartAddress())
                    .draggable(true));
            aMap.addMarker(new MarkerOptions().
                    position(data.get(data.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.zhong_kaobei))
                    .title("终点：" + value.getEndAddress())
                    .draggable(true));

        } else {
            aMap.addMarker(new MarkerOptions().
                    position(data.get(data.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.qi_kaobei))
                    .title("起点：" + value.getStartAddress())
                    .draggable(true));

            aMap.addMarker(new MarkerOptions().
                    position(data.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.zhong_kaobei))
                    .title("终点：" + value.getEndAddress())
                    .draggable(true));
        }
        // Plans the walk from the stored location; setWalkLine skips it when either coordinate is
        // zero.
        setWalkLine(new LatLonPoint(Constants.latitude, Constants.longitude));

    }

    /**
     * Plans a walking route from startPoint to the line's start point. It runs only when
     * startPoint has both coordinates nonzero.
     */
    private void setWalkLine(LatLonPoint startPoint) {
        if (startPoint.getLatitude()!=0&&startPoint.getLongitude()!=0) {
            // 线路点尚未加载时无法规划步行路线
            if (data == null || data.isEmpty()) {
                return;
            }
            RouteSearch routeSearch = null;
            try {
                // If the search client cannot be built, no walking route is requested.
                routeSearch = new RouteSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
                return;
            }
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo;
            // The walk target is the line's start point, chosen the same way as in setMaker:
            // data[0] for mark "2", otherwise the last point.
            if ((value.getMark() + "").equals("2"))
                fromAndTo = new RouteSearch.FromAndTo(
                        startPoint, new LatLonPoint(data.get(0).latitude, data.get(0).longitude));
            else
                fromAndTo = new RouteSearch.FromAndTo(
                        startPoint, new LatLonPoint(data.get(data.size() - 1).latitude, data.get(data.size() - 1).longitude));
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            // The result arrives later in onWalkRouteSearched, because this activity is the
            // registered listener.
            routeSearch.calculateWalkRouteAsyn(query);//开始算路
        }
    }

    //添加路线
    private void setLing(ArrayList<LatLng> data) {
        // A polyline needs at least two points; with one point only the "no track" toast is shown.
        if (data.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < data.size(); i++) {
                polylineOptions.add(data.get(i));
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
     * Each lifecycle callback is forwarded to the MapView, which needs them to manage its own
     * rendering and state.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Only walking searches are started, so the bus, drive and ride callbacks have nothing to
     * handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Anything but success with at least one path leaves the map and the distance button
        // unchanged.
        if (i == AMapException.CODE_AMAP_SUCCESS && walkRouteResult != null
                && walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
            map_distence_button.setVisibility(View.VISIBLE);
            // Removing the old overlay stops repeated map taps from stacking several walking
            // routes.
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }
            // Only the first path returned is drawn and measured.
            WalkPath walkPath = walkRouteResult.getPaths().get(0);
            walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                    walkRouteResult.getStartPos(),
                    walkRouteResult.getTargetPos());
            walkRouteOverlay.addToMap();
            walkRouteOverlay.setNodeIconVisibility(true);
            int dis = (int) walkPath.getDistance();
            int dur = (int) walkPath.getDuration();
            String des = AMapUtil.getFriendlyTime(dur) + "\n" + AMapUtil.getFriendlyLength(dis);
            // A walk longer than 1200 seconds (20 minutes) adds a warning line; for example, a
            // duration of 1500 shows time, distance and the warning.
            if (dur > 1200)
                des += "\n步行距离过远，请选择其他线路.";
            map_distence_button.setText(des);
            // Zooms the camera to fit the walking route, replacing the view drawLine set.
            walkRouteOverlay.zoomToSpan();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Must run after initView, since aMap is assigned there.
     */
    private void setListener() {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The tapped point becomes the new walking start; taps on a zero latitude or
                // longitude are ignored by setWalkLine.
                setWalkLine(new LatLonPoint(latLng.latitude, latLng.longitude));
                if (locationMaker != null) {
                    locationMaker.setPosition(latLng);
                }
            }
        });
    }
}
