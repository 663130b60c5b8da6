/*
 * Shows a map centred on one station, asks the server for candidate stations for that line and
 * station, and draws each candidate as a marker. Each marker's period is its row index plus one,
 * which links it back to its row in templist. Tapping a marker's info window stores that
 * candidate's fields, and the confirm button returns them to the caller with RESULT_OK. The
 * MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.rallatia.operationModle.custom__bus.passenger_flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.rendaTro.CommonUtil;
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
import java.util.Map;

public class BusSelectPointActivity extends XBaseActivity implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener {

    private MapView mapView;
    private AMap aMap;
    private Button button;
    private String lineId;
    private String stationId;//站点编号
    private String stationLat;
    private String stationLng;
    private String stationName;

    /**
     * 1-based marker number taken from the last info window clicked; the row index is period - 1.
     */
    private int period;
    private LatLng latLng;
    /**
     * Raw rows from the server response, in the same order as the markers added in setMaker.
     */
    private ArrayList<HashMap<String, Object>> templist;

    /**
     * These stay empty until an info window is clicked; the confirm button uses the empty address
     * field to tell that nothing has been chosen yet.
     */
    private String xuyaochuanlineId="";
    private String xuyaochuanstationId="";
    private String xuyaochuanadjustStationName="";
    private String xuyaochuanadjustStationAddress="";
    private String xuyaochuanadjustStationLat="";
    private String xuyaochuanadjustStationLng="";
    private String xuyaochuanstationName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busxianlutianzhenxuandian);
        mapView = (MapView)findViewById(R.id.jutitiaozhengditu);
        // MapView needs its onCreate with the saved state before getMap is used in inti.
        mapView.onCreate(savedInstanceState);

        Intent intent=getIntent();
        stationId=intent.getStringExtra("stationId");
        lineId=intent.getStringExtra("lineId");
        stationLat=intent.getStringExtra("stationLat");
        stationLng=intent.getStringExtra("stationLng");
        System.out.println("====iiiii====>"+stationLat+stationLng);
        // parseDouble throws if an extra is missing or not numeric, so the caller must pass both
        // coordinates as numeric strings.
        double lat=Double.parseDouble(stationLat);
        double lng=Double.parseDouble(stationLng);
        latLng=new LatLng(lng,lat);

        stationName=intent.getStringExtra("stationName");

        // inti must run before loadData so aMap exists when the response adds markers, and before
        // setListener because it looks up the confirm button.
        inti();
        loadData();

        setListener();

    }

    private void inti() {
        RelativeLayout button_return= (RelativeLayout) findViewById(R.id.jutitiaozheng_fanhui);
        button= (Button) findViewById(R.id.jutitiaozheng_button);

        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The guard keeps the listeners and camera from being set up more than once.
        if(aMap == null){
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            setUpMap();
        }
    }

    private void setUpMap() {
        //清除覆盖物
        aMap.clear();

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        // Centres the map on the station's coordinates at zoom level 14.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
    }

    private void loadData() {
        RequestBody bodys = new RequestBody();
        bodys.setParam("lineId",lineId);
        bodys.setParam("stationId",stationId);
        HttpPush.getInstance().startRequest(this, bodys, WebUtil.newUrl+Constants.adjuststations, new ServerResponseListener() {
            @Override
            public void response(ResponseBody bodys) {
                if (bodys.getCode() == 1) {
                    Map map = bodys.getMap();
                    // Prefixing with "" never yields null, so the middle check always passes; a
                    // missing or null "type" becomes the text "null" and falls through to the
                    // "无数据" toast.
                    if (map.containsKey("type")&&""+map.get("type")!=null&&(""+map.get("type")).equals("1")) {
                        templist = (ArrayList<HashMap<String, Object>>) map.get("data");
                        ArrayList<LatLng> templist01 = new ArrayList<>();
                        // Coordinates may arrive as numbers or strings; concatenating with ""
                        // turns either into text for parseDouble.
                        for (int i = 0; i < templist.size(); i++) {
                            String shoudianlat = ""+templist.get(i).get("stationLat");
                            String shoudianling = ""+templist.get(i).get("stationLng");
                            double lat=Double.parseDouble(shoudianlat);
                            double lng=Double.parseDouble(shoudianling);
                            templist01.add(new LatLng(lng,lat));
                        }
                        setMaker(templist01,templist);
                    }else {
                        CommonUtil.showToast(getApplicationContext(),"无数据");
                    }
                }
            }
        });
    }

    /**
     * 添加站点标记
     */
    private void setMaker(ArrayList<LatLng> templist01, ArrayList<HashMap<String, Object>> templist) {
       // period(i + 1) tags each marker so onInfoWindowClick can find its row; e.g. the third
       // marker gets period 3 and maps to templist index 2.
       for (int i=0;i<templist01.size();i++){
           aMap.addMarker(new MarkerOptions()
                   .position(templist01.get(i))
                   .icon(BitmapDescriptorFactory
                           .fromResource(R.drawable.dingweitubiao_hong))
                   .title("" + templist.get(i).get("stationName")).draggable(true)
                   .snippet("(点击确定)").period(i+1));
           System.out.println("=====bbb===>"+i);
       }
    }

    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty adjust address means a candidate was picked; otherwise a toast asks
                // for a choice and the screen stays open.
                if (TextUtils.isEmpty(xuyaochuanadjustStationAddress)){
                    CommonUtil.showToast(BusSelectPointActivity.this, "请选择修改站点");
                }else {
                    Intent intent =new Intent();
                    intent.putExtra("lineId",xuyaochuanlineId);
                    intent.putExtra("stationId",xuyaochuanstationId);
                    intent.putExtra("stationName",xuyaochuanstationName);
                    intent.putExtra("adjustStationName",xuyaochuanadjustStationName);
                    intent.putExtra("adjustStationAddress",xuyaochuanadjustStationAddress);
                    intent.putExtra("adjustStationLat",xuyaochuanadjustStationLat);
                    intent.putExtra("adjustStationLng",xuyaochuanadjustStationLng);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The original stationName from the intent is kept, while lineId, stationId and the adjust
        // fields come from the chosen candidate row. A later click overwrites all of them.
        period = marker.getPeriod();
        xuyaochuanstationName = stationName;
        xuyaochuanlineId=""+templist.get(period-1).get("lineId");
        xuyaochuanstationId=""+templist.get(period-1).get("stationId");
        xuyaochuanadjustStationName=""+templist.get(period-1).get("stationName");
        xuyaochuanadjustStationAddress=""+templist.get(period-1).get("stationAddress");
        xuyaochuanadjustStationLat=""+templist.get(period-1).get("stationLat");
        xuyaochuanadjustStationLng=""+templist.get(period-1).get("stationLng");
        System.out.println("=====rrrr===>"+period);
        System.out.println("=====ttttt====>"+Constants.stationIdlist);
        CommonUtil.showToast(this,"已经将"+stationName+"改为"+marker.getTitle());
    }

    /**
     * Returning false lets the map's default handling run, which shows the marker's info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Returning null from both adapter methods makes the map draw its default info window with the
     * marker's title and snippet.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * MapView needs the activity's resume, pause, destroy and save-state calls passed on to it so
     * the map follows the activity's lifecycle.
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


}
