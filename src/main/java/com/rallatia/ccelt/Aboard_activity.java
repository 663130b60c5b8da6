/*
 * Shows a walking route on an AMap map from the user's current position to the boarding station of
 * an order. onCreate reads orderId and mark from the Intent, prepares the map in inti, then
 * getrequest posts both values to getLineStart on a background thread. On ret "1" the station name
 * and coordinates are stored in fields, and setWalkLine places two markers and starts an
 * asynchronous walk route search. The search result arrives in onWalkRouteSearched, which draws
 * the first returned path. The activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.rallatia.ccelt;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Utils.Constants;
import com.rendaTro.WalkRouteOverlay;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the route search listener in setWalkLine; of the three search callbacks, only the
 * walk callback has a body.
 */
public class Aboard_activity extends XBaseActivity implements RouteSearch.OnRouteSearchListener{
    private MapView mapView;
    private AMap aMap;
    /**
     * Read from the launching Intent's extras, so it is null when that extra is absent, and is
     * sent unchanged as a request parameter.
     */
    private String orderId;
    private String mark;
    /**
     * Built on the calling thread in getrequest, then read by the background thread that sends the
     * request.
     */
    private HashMap<String,String> param;
    private String stationName;//站点名称
    /**
     * Filled from the response with +"", then parsed with Double.parseDouble in setWalkLine, so
     * the server must return a decimal number here and in stationLng.
     */
    private String stationLat;//站点坐标中心点的纬度
    private String stationLng;//站点坐标中心点的经度
    /**
     * Kept so that a later walk result can remove the previous overlay before the new one is
     * drawn.
     */
    private WalkRouteOverlay walkRouteOverlay;//步行路线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboard_activity);
        orderId=getIntent().getStringExtra("orderId");
        mark=getIntent().getStringExtra("mark");
        mapView=(MapView) findViewById(R.id.riding_map);
        // The saved state must reach the MapView before inti calls getMap.
        mapView.onCreate(savedInstanceState);
        inti();
        // Called after inti, so aMap is already set by the time a response reaches setWalkLine.
        getrequest();
    }

    private void inti() {
        // The null guard means setUpMap configures the map only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.riding_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    private void setUpMap() {
        // 设置隐藏地图放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Starts the camera at a fixed coordinate at zoom level 12; nothing else in this class
        // moves the camera.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333),12));
    }

    /**
     * 获取站点起始数据
     */
    private void getrequest() {
        param=new HashMap<>();
        param.put("orderId",orderId);
        param.put("mark",mark);
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Aboard_activity.this,Constants.yumingurl+"/km_cxapp/appInterface/getLineStart", param,
                        new HttpsUtil.ResponseListener() {
                            @Override
                            public void onResponse(Map<String, Object> map) {
                                // Only ret "1" counts as success; any other ret value and a
                                // missing ret both hide the progress bar and show the same toast.
                                if (map.containsKey("ret")&&map.get("ret")+""!=null){
                                    if ((map.get("ret")+"").equals("1")){
                                        stationName=map.get("stationName")+"";
                                        stationLat=map.get("stationLat")+"";
                                        stationLng=map.get("stationLng")+"";
                                        // The progress bar is hidden right after setWalkLine
                                        // returns, while the route search it started may still be
                                        // running.
                                        setWalkLine();
                                        hiddenProgressBar();
                                    }else {
                                        hiddenProgressBar();
                                        Constants.showToast(Aboard_activity.this,"无法获取步行路线");
                                    }
                                }else {
                                    hiddenProgressBar();
                                    Constants.showToast(Aboard_activity.this,"无法获取步行路线");
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * 设置步行路线
     */
    private void setWalkLine() {
        // Needs both shared coordinates to be non-zero; otherwise no marker, no search and no
        // message is shown.
        if (Constants.latitude!=0&&Constants.longitude!=0){
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Constants.latitude,Constants.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2))
                    .draggable(true));
            // The station marker carries the station name as its title, while the first marker
            // shows the user's own position.
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(stationLat),Double.parseDouble(stationLng)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.qi_kaobei))
                    .title(stationName)
                    .draggable(true));
            RouteSearch mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(Constants.latitude, Constants.longitude), new LatLonPoint(Double.parseDouble(stationLat), Double.parseDouble(stationLng)));
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            // Does not block; the result or failure comes back through onWalkRouteSearched.
            mRouteSearch.calculateWalkRouteAsyn(query);//异步路径规划步行模式查询
        }
    }

    /**
     * This and the next three overrides call super and then pass the same event to mapView.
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
    //步行路线结果
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // A null result and an empty path list both take the else branch and show a toast.
        List<WalkPath> walkPaths=result==null?null:result.getPaths();
        if (walkPaths!=null&&walkPaths.size()>0){
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }
            // Only the first returned path is drawn, even when the search returns several.
            WalkPath walkPath = result.getPaths().get(0);
            walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                    result.getStartPos(),
                    result.getTargetPos());
            walkRouteOverlay.addToMap();
            walkRouteOverlay.setNodeIconVisibility(true);//显示步行转弯后方向箭头
        }else{
            Constants.showToast(this,"暂无数据");
        }
    }
    //以下未使用
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }
}
