/*
 * Shows the stations of one bus line, passed in the launching Intent, as markers joined by a red
 * polyline on an AMap map, and records for each station whether the user will board there or wants
 * it moved. A marker click copies that station's index, id, name, state and coordinates into
 * fields and opens a question panel, and the two radio buttons read those fields, so a marker
 * click must come before any answer. Agreements go to the static listAgree2; adjustment requests
 * come back from BusSelectPointActivity under request code 100 and go to the static listAdjust2.
 * Before a new entry is added, any entry for the clicked station's id is removed. The submit
 * button finishes with RESULT_OK once an agreement or an adjustment has set a line id.
 */
package com.rallatia.operationModle.custom__bus.passenger_flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.bean.zhengjibean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own marker-click, info-window and map-click listener; setUpMap() registers all three
 * on the map.
 */
public class BusAdviceDetailActivity extends XBaseActivity implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener {
    /**
     * Index of the clicked marker from Marker.getPeriod; it indexes object because setMaker gives
     * marker i the period i.
     */
    private int period;
    private String title, state,stationLat,stationLng;
    /**
     * Station list shared by every marker and read back from the clicked one: one map per station
     * with keys stationName, state, id, stationLat and stationLng.
     */
    private ArrayList<HashMap<String,String>>object;
    /**
     * Id of the last clicked station; bianliyuanyi and bianlibuyuanyi search the two static lists
     * for it.
     */
    private String id;
    private LinearLayout linearLayout;
    TextView adjust, question;
    RadioGroup is_willing;
    Button button;
    private MapView mMapView;
    /**
     * The yuanyi fields hold the last agreement and the xuyaochuan fields hold the adjustment
     * returned by the point-selection screen; the submit button checks only the two line ids.
     */
    private String xuyaochuanlineId, yuanyilineId, xuyaochuanstationId, yuanyistationId, xuyaochuanstationName, yuanyistationName, xuyaochuanadjustStationName, xuyaochuanadjustStationAddress, xuyaochuanadjustStationLng, xuyaochuanadjustStationLat;
    XAdapter<HashMap<String, Object>> adapter;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private String lineName, lineId;
    private ArrayList<zhengjibean>stations;
    /**
     * Holds the last marker clicked (until then the last one added in setMaker); onMapClick hides
     * this marker's info window.
     */
    private Marker marker;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_adjust_line);
        mMapView = (MapView) findViewById(R.id.tiaozhengxianlu_ditu);
        mMapView.onCreate(savedInstanceState);
        lineName = getIntent().getStringExtra("title");
        lineId = getIntent().getStringExtra("lineId");
        // sethuadian iterates this list with no null check, so the Intent must carry a "stations"
        // extra.
        stations = (ArrayList<zhengjibean>) getIntent().getSerializableExtra("stations");

        // initView must run first because sethuadian and setListener use the views it looks up,
        // and the map view already had onCreate forwarded above.
        initView();
        sethuadian();
        setListener();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("调整公交线路");
        button = (Button) findViewById(R.id.button);
        button.setText("提交调整");
        adjust = (TextView) findViewById(R.id.adjust);
        question = (TextView) findViewById(R.id.question);
        is_willing = (RadioGroup) findViewById(R.id.is_willing);
        linearLayout = (LinearLayout) findViewById(R.id.tiaozhengxianlu_buju);
        radioButton2= (RadioButton) findViewById(R.id.no_will);
        radioButton1 = (RadioButton) findViewById(R.id.will);
    }

    private void sethuadian() {
        // The null check makes the map setup, markers and polyline run only once per Activity
        // instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            UiSettings uiSettings=aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            // The no-argument setUpMap calls aMap.clear(), so it must run before any marker or
            // polyline is added or it would erase them.
            setUpMap();
            ArrayList<LatLng> data = new ArrayList<>();
            ArrayList<HashMap<String,String>>stationNamelist=new ArrayList<>();
            for (int i = 0; i < stations.size(); i++) {
                String lat=stations.get(i).getStationLat();
                String lng=stations.get(i).getStationLng();
                // Double.parseDouble throws NumberFormatException on a non-numeric coordinate and
                // NullPointerException on null, which would end onCreate.
                double stationLatD = Double.parseDouble(lat);
                double stationLngD = Double.parseDouble(lng);
                // Points keep the order of the stations list, which is the order the polyline
                // joins them.
                data.add(new LatLng(stationLngD, stationLatD));
                System.out.println("====LLLLLL====>"+data);
                String name=stations.get(i).getStationName();
                String state = stations.get(i).getState();
                String stationId=stations.get(i).getId();
               HashMap<String,String>hashMap=new HashMap<String, String>();
                hashMap.put("stationName",name);
                hashMap.put("state",state);
                hashMap.put("id",stationId);
                hashMap.put("stationLat",lat);
                hashMap.put("stationLng",lng);
                // Row i here matches point i in data, which setMaker relies on when it pairs
                // titles with positions.
                stationNamelist.add(hashMap);

            }
            setMaker(data,stationNamelist);
            setUpMap(data);
        }
    }

    private void setUpMap() {
        aMap.setOnMapClickListener(this);
        aMap.clear();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // The camera starts at a fixed centre at zoom 12; it is not fitted to the station markers.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.04, 102.73), 12));
    }



    private void setMaker(ArrayList<LatLng> data, ArrayList<HashMap<String,String>>stationNamelist) {
        for (int i = 0; i < data.size(); i++) {
            // period(i) stores the station's row index on the marker so onMarkerClick can find its
            // row again.
            marker = aMap.addMarker(new MarkerOptions().
                    position(data.get(i))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c))
                    .title(stationNamelist.get(i).get("stationName"))
                    .draggable(true)
                    .period(i));
            // Every marker gets the same whole list, so the period, not the object, tells markers
            // apart.
            marker.setObject(stationNamelist);

        }
    }

    private void setUpMap(ArrayList<LatLng> data) {

        // With three stations a line is drawn through all three in order; with zero or one the
        // toast is shown and no line is added.
        if (data.size() > 1) {
            PolylineOptions options = new PolylineOptions();
            for (int i = 0; i < data.size(); i++) {
                LatLng datum = data.get(i);
                options.add(datum);
            }
            options.width(8).geodesic(true).color(Color.RED);
            aMap.addPolyline(options);
        } else {
            Toast.makeText(this, "没有移动轨迹", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each Activity lifecycle call passed on; the saved state given in
        // onCreate comes from onSaveInstanceState below.
        mMapView.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        this.marker = marker;
        period = marker.getPeriod();
        title=marker.getTitle();
        object = (ArrayList<HashMap<String, String>>) marker.getObject();
        // The row chosen by period supplies the state, id and coordinates that the radio buttons
        // and the dialog use later.
        state = object.get(period).get("state");
        id=object.get(period).get("id");
        stationLat=object.get(period).get("stationLat");
        stationLng=object.get(period).get("stationLng");
        System.out.println("====rrrr====>"+title+state);
        // Both static lists are read without a null check, so they must be set before a marker is
        // clicked; when both are empty the panel opens or, if already open, its answer is cleared.
        if (listAgree2.size()==0&&listAdjust2.size()==0){
            if(linearLayout.getVisibility()==View.GONE){
                linearLayout.setVisibility(View.VISIBLE);
            }
            else {
                adjust.setText(null);
                is_willing.check(-1);
            }
            question.setText("是否愿意在"+title+"上车");
        }
        else if (bianliyuanyi()==-1&&bianlibuyuanyi()==-1){
            if(linearLayout.getVisibility()==View.GONE){
                linearLayout.setVisibility(View.VISIBLE);
            }
            else {
                adjust.setText(null);
                is_willing.check(-1);
            }
            question.setText("是否愿意在"+title+"上车");
        }
        else {
            if(linearLayout.getVisibility()==View.VISIBLE) {
                linearLayout.setVisibility(View.GONE);
                adjust.setText(null);
                is_willing.check(-1);
            }
                new AlertDialog.Builder(this).setMessage("已选择过该站点，确定再次选择？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(linearLayout.getVisibility()==View.GONE){
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                        question.setText("是否愿意在"+title+"上车");
                        adjust.setText(null);
                        is_willing.check(-1);
                    }
                }).setNegativeButton("否",null).show();
        }

                // Returning true marks the click as handled, which is why the info window is shown
                // explicitly at the top.
                return  true;
          }



    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods leaves the map's default info window, showing
        // the title set in setMaker.
        return null;
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }



    @Override
    public void onMapClick(LatLng latLng) {
        // Closing the panel also clears the answer controls and hides the info window of the
        // marker stored by the last click.
        if(linearLayout.getVisibility()==View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            adjust.setText(null);
            is_willing.check(-1);
            marker.hideInfoWindow();
        }
    }


    private void setListener() {
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yuanyilineId = lineId;
       // These values come from the station chosen by the last marker click, through period and
       // object.
       yuanyistationId= object.get(period).get("id");
       yuanyistationName= object.get(period).get("stationName");
                // Both branches append the same map, so the net effect is that any agreement for
                // this station is dropped and one fresh entry goes to the end; for ids 3, 7, 9
                // with station 7 clicked, the list becomes 3, 9, 7.
                if (listAgree2.size() != 0) {
                    if (bianliyuanyi() != -1) {
                        listAgree2.remove(bianliyuanyi());
                    }
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("lineId", yuanyilineId);
                hashMap2.put("stationId", yuanyistationId);
                hashMap2.put("stationName", yuanyistationName);
                listAgree2.add(hashMap2);
            } else {
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("lineId", yuanyilineId);
                hashMap2.put("stationId", yuanyistationId);
                hashMap2.put("stationName", yuanyistationName);
                listAgree2.add(hashMap2);
            }
                // Dropping the station's adjustment as well means an agreed station has no entry
                // left in listAdjust2.
                if (listAdjust2.size()!=0) {
                    if (bianlibuyuanyi() != -1) {
                        listAdjust2.remove(bianlibuyuanyi());
                    }
                }
                CommonUtil.showToast(BusAdviceDetailActivity.this, "已选择愿意");
                System.out.println("====22222===>" + listAdjust2 + ",,,," + listAgree2);
                // The panel closes and the radio group is cleared after every answer, so the next
                // station starts blank.
                linearLayout.setVisibility(View.GONE);
                adjust.setText(null);
                is_willing.check(-1);
            }
        });

        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only stations whose state is "0" may be moved; any other state, and a null
                // state, does not reach the map-selection screen.
                if (state.equals("0")) {
                    new AlertDialog.Builder(BusAdviceDetailActivity.this).setMessage("是否以" + title + "为基础，选择附近的点上车（地图选点)").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BusAdviceDetailActivity.this, BusSelectPointActivity.class);
                            intent.putExtra("stationId",id);
                            intent.putExtra("lineId",lineId);
                            intent.putExtra("stationLat",stationLat);
                            intent.putExtra("stationLng",stationLng);
                            System.out.println("====uuuu====>"+stationLat+stationLng);
                            intent.putExtra("stationName",title);
                            // Request code 100 is the one onActivityResult accepts.
                            startActivityForResult(intent, 100);
                        }

                    }).setNegativeButton("否", null).show();
                } else {
                    new AlertDialog.Builder(BusAdviceDetailActivity.this).setMessage("该站点不可调整").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            radioButton2.setChecked(false);
                            System.out.println("====;;;;======>");
                        }
                    }).show();
                }
                // This runs right after the dialog is shown, not after the user answers it, so the
                // station's agreement is removed even if 否 is tapped.
                if (listAgree2.size() != 0) {
                    System.out.println("=====????====>" + listAgree2.size());
                    if (bianliyuanyi() != -1) {
                        listAgree2.remove(bianliyuanyi());
                        // Clearing yuanyilineId once no agreements remain makes the submit button
                        // ask for a choice again unless an adjustment set xuyaochuanlineId.
                        if (listAgree2.size() == 0) {
                            yuanyilineId = null;
                        }
                    }
                }
                System.out.println("====1111====>" + listAdjust2 + ",,,," + listAgree2);
            }
        });
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adjust.getText().toString())) {

                } else {

                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty treats null and "" alike, so submitting needs at least one
                // agreement or one returned adjustment.
                if (TextUtils.isEmpty(yuanyilineId)&&TextUtils.isEmpty(xuyaochuanlineId)){

                    Toast.makeText(BusAdviceDetailActivity.this,"请选择同意或者修改路线意见",Toast.LENGTH_SHORT).show();

                }
                else {
                    // No Intent data is returned; the choices exist only in the two static lists.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Static, so the lists are shared by all instances and outlive this Activity; nothing in this
     * class assigns them, so they must be set before markers or buttons are used.
     */
    public static ArrayList<HashMap<String, String>> listAdjust2;
    public static ArrayList<HashMap<String, String>> listAgree2;

    /**
     * Linear search of listAdjust2 for the clicked station id: for stationIds "3","7" and id "7"
     * it returns 1, and -1 when no entry matches.
     */
    private int bianlibuyuanyi() {
        for (int i = 0; i < listAdjust2.size(); i++) {
            if (id.equals(listAdjust2.get(i).get("stationId"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over listAgree2; callers call it again for remove, so the list must not change
     * between the two calls.
     */
    private int bianliyuanyi() {
        for (int i = 0; i < listAgree2.size(); i++) {
           System.out.println("====ppppp====>"+listAgree2);
            if (id.equals(listAgree2.get(i).get("stationId"))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves both lists and the xuyaochuan fields unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            xuyaochuanlineId = data.getStringExtra("lineId");
            xuyaochuanstationId = data.getStringExtra("stationId");
            xuyaochuanstationName = data.getStringExtra("stationName");
            xuyaochuanadjustStationName = data.getStringExtra("adjustStationName");
            xuyaochuanadjustStationAddress = data.getStringExtra("adjustStationAddress");
            xuyaochuanadjustStationLat = data.getStringExtra("adjustStationLat");
            xuyaochuanadjustStationLng = data.getStringExtra("adjustStationLng");
            // The entry removed is keyed by the last clicked station's id, while the new entry
            // uses the stationId returned by the selection screen; both branches append the same
            // seven-key map.
            if (listAdjust2.size() != 0) {

                if (bianlibuyuanyi() != -1) {
                    listAdjust2.remove(bianlibuyuanyi());
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("lineId", xuyaochuanlineId);
                hashMap.put("stationId", xuyaochuanstationId);
                hashMap.put("stationName", xuyaochuanstationName);
                hashMap.put("adjustStationName", xuyaochuanadjustStationName);
                hashMap.put("adjustStationAddress", xuyaochuanadjustStationAddress);
                hashMap.put("adjustStationLat", xuyaochuanadjustStationLat);
                hashMap.put("adjustStationLng", xuyaochuanadjustStationLng);
                listAdjust2.add(hashMap);


            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("lineId", xuyaochuanlineId);
                hashMap.put("stationId", xuyaochuanstationId);
                hashMap.put("stationName", xuyaochuanstationName);
                hashMap.put("adjustStationName", xuyaochuanadjustStationName);
                hashMap.put("adjustStationAddress", xuyaochuanadjustStationAddress);
                hashMap.put("adjustStationLat", xuyaochuanadjustStationLat);
                hashMap.put("adjustStationLng", xuyaochuanadjustStationLng);
                listAdjust2.add(hashMap);
            }

        }

    }

}
