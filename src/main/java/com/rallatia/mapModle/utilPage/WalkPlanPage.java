/*
 * Shows a walking route on an AMap map from the device's current position to a station. onCreate
 * reads an order id and a mark from the launching intent and sets up the map. Each location fix
 * from the map's my-location layer sends those two values to a server. A reply with type "1"
 * supplies the station name and coordinates, and setWalkLine then places start and end markers and
 * starts an asynchronous walk route search. Its result returns to onWalkRouteSearched and is drawn
 * as an overlay, and each new marker pair or overlay replaces the previous one.
 */
package com.rallatia.mapModle.utilPage;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WalkRouteOverlay;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class WalkPlanPage  extends XBaseActivity implements RouteSearch.OnRouteSearchListener{
    private MapView mapView;
    private AMap aMap;
    /**
     * Sent with mark as request parameters on each location update; both come from the intent
     * extras read in onCreate.
     */
    private String orderId;
    private String mark;
    private String stationName;
    /**
     * Kept as text from the server reply and parsed with Double.parseDouble in setWalkLine, so
     * they must hold numeric text by the time that runs.
     */
    private String stationLat;
    private String stationLng;
    /**
     * Held between searches so the next route result can remove this overlay before drawing its
     * own.
     */
    private WalkRouteOverlay walkRouteOverlay;
    private Marker startMarker;
    private Marker endMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboard_activity);
        orderId=getIntent().getStringExtra("orderId");
        mark=getIntent().getStringExtra("mark");
        mapView = (MapView) findViewById(R.id.riding_map);
        // MapView needs onCreate forwarded before getMap is used, just as the other lifecycle
        // calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        inti();

    }

    private void inti() {
        // Builds and configures the map only the first time, when no AMap has been fetched yet.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        //返回键
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.riding_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Starts the camera at a fixed point with zoom level 12 before any location fix arrives.
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(25.05, 102.73333), 12);
        aMap.moveCamera(mUpdate);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Asks the location layer for a fix every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_dingwei));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Each location callback sends a new request, so the station lookup and route
                // search repeat while location updates keep arriving.
                getrequest();
            }
        });
}
    /**
     * 加载网络数据
     */
    private void getrequest() {
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("orderId",orderId);
        requestBody.setParam("mark",mark);
        // Posts orderId and mark to WebUtil.newUrl + Constants.linestart; the reply is handled in
        // the listener below.
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl +Constants.linestart ,new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Replies with any code other than 1 fall through this check and change nothing on
                // the map.
                if(responseBody.getCode()==1){
                    Map body=responseBody.getMap();
                    // Appending "" turns the value into its string form, so a type sent as the
                    // number 1 or as the string "1" both pass the equals check.
                    if(body.containsKey("type")&&body.get("type")+""!=null&&(body.get("type")+"").equals("1")){
                        //具备走路条件时
                        stationName=body.get("stationName")+"";
                        stationLat=body.get("stationLat")+"";
                        stationLng=body.get("stationLng")+"";
                        // The markers and the route search are started only when the reply allows
                        // walking; the loading dialog is closed on both branches.
                        setWalkLine();
                        ProgressCircle.closeLoadingDialog();
                    }else{
                        ProgressCircle.closeLoadingDialog();
                        CommonUtil.showToast(WalkPlanPage.this,"无法获取步行路线");
                    }

                }
            }
        });
    }

    /******************************************步行路线*******************************************/

    /**
     * 步行规划
     */
    private void setWalkLine(){
        // Start marker at the current fix, end marker at the station, replacing the previous pair on each call.
        MarkerOptions ridingMarkerOptions = new MarkerOptions().position(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2)).draggable(true);
        if (startMarker != null) startMarker.remove();
        startMarker = aMap.addMarker(ridingMarkerOptions);
        // Double.parseDouble throws NumberFormatException if the stored station coordinates are
        // not numeric text.
        MarkerOptions endMarkerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(stationLat),Double.parseDouble(stationLng))).icon(BitmapDescriptorFactory.fromResource(R.drawable.qi_kaobei)).title(stationName).draggable(true);
        if (endMarker != null) endMarker.remove();
        endMarker = aMap.addMarker(endMarkerOptions);
        RouteSearch routeSearch=null;
        try {
            // If RouteSearch cannot be built, the method returns with both markers already placed
            // but no route search started.
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        // Search results arrive asynchronously in onWalkRouteSearched on this activity.
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),new LatLonPoint(Double.parseDouble(stationLat),Double.parseDouble(stationLng)));
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        // The call returns at once, so the markers show immediately and the route line appears
        // only when the callback runs.
        routeSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to mapView so the map view follows the activity's
        // state.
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
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Draws only when the search succeeded and returned at least one path; otherwise a toast
        // is shown and any earlier overlay stays on the map.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null && result.getPaths().size()>0){
            if (walkRouteOverlay!=null){
                // Removes the last drawn route so repeated searches do not stack lines on the map.
                walkRouteOverlay.removeFromMap();
            }
            // Only the first path of the result is drawn.
            WalkPath walkPath=result.getPaths().get(0);
            // The overlay takes its start and target positions from the search result rather than
            // from the markers.
            walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                    result.getStartPos(),
                    result.getTargetPos());
            walkRouteOverlay.addToMap();
            walkRouteOverlay.setNodeIconVisibility(true);//显示步行转向图标
        }else {
            CommonUtil.showToast(this,"暂无数据");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }
}
