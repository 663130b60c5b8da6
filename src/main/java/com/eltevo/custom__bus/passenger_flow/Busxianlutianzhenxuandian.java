/*
 * Shows a map for one station named in the intent and loads candidate stations for its lineId and
 * stationId from the bianming_xianlutiaozhengx endpoint. A marker is drawn for each candidate,
 * plus one at the given station. Tapping a candidate's info window stores that candidate's fields,
 * and the confirm button returns them to the caller as RESULT_OK extras. Each candidate marker's
 * period holds its 1-based index into templist, which ties the marker back to its data row.
 */
package com.eltevo.custom__bus.passenger_flow;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Busxianlutianzhenxuandian extends AppCompatActivity implements AMap.OnMarkerClickListener , AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener{
    private MapView mapView;
    private Button button;
    private HashMap<String, String> param;
    private String stationId;
    private String lineId;
    private ArrayList<HashMap<String, Object>> templist;
    private AMap aMap;
    private LatLng latLng;
    private int period;

    // 乘客从哪个路线，哪个站点（旧的站点名称，经纬度，地址）
    private String xuyaochuanlineId="";
    private String xuyaochuanstationId="";
    private String xuyaochuanadjustStationName="";
    private String xuyaochuanadjustStationAddress="";
    private String xuyaochuanadjustStationLat="";
    private String xuyaochuanadjustStationLng="";
    private String xuyaochuanstationName="";
    private String stationLat;
    private String stationLng;
    private String stationName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_busxianlutianzhenxuandian );
        mapView=(MapView)findViewById(R.id.jutitiaozhengditu);
        // MapView must receive onCreate with the saved state before inti calls getMap.
        mapView.onCreate(savedInstanceState);
        Intent intent=getIntent();
        stationId = intent.getStringExtra("stationId");
        lineId = intent.getStringExtra("lineId");
        stationLat = intent.getStringExtra("stationLat");
        stationLng = intent.getStringExtra("stationLng");
        System.out.println("====iiiii====>"+stationLat+stationLng);
        // Double.parseDouble throws when either extra is null or not numeric, so the caller must
        // supply both stationLat and stationLng.
        double xuanzhonglat=Double.parseDouble(stationLat);
        double xuanzhonglng=Double.parseDouble(stationLng);
        latLng=new LatLng(xuanzhonglng,xuanzhonglat);
        stationName=intent.getStringExtra("stationName");
        inti();
        setqinqiu();
        setListener();

    }

    private void inti() {
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.jutitiaozheng_fanhui);
        button=(Button)findViewById(R.id.jutitiaozheng_button);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The null check ensures setUpMap runs only once, when the map is first obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {

        // Existing overlays are cleared first. This activity is then registered as the
        // marker-click listener, the info-window adapter and the info-window-click listener.
        aMap.clear();
        aMap.setOnMarkerClickListener( this );
        aMap.setInfoWindowAdapter( this );
        aMap.setOnInfoWindowClickListener( this );
        aMap.moveCamera( CameraUpdateFactory.newLatLngZoom( latLng, 80f ) );

    }

    private void setqinqiu() {
        param=new HashMap<>();
        param.put("lineId",lineId);
        param.put("stationId",stationId);

        new Thread( new Runnable() {
            @Override
            public void run() {

                HttpsUtil.request( Busxianlutianzhenxuandian.this, Constants.yumingurl2 + Constants.bianming_xianlutiaozhengx, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        // Only a reply whose ret is "1" is read. Its "data" entry is cast to a
                        // list of maps with one row per candidate station.
                        if (map.containsKey( "ret" ) && map.get( "ret" ) + "" != null && (map.get( "ret" ) + "").equals( "1" )) {
                            templist = (ArrayList<HashMap<String, Object>>) map.get("data");
                            ArrayList<LatLng> data=new ArrayList<>(  );
                            for (int x=0;x<templist.size();x++){
                                // Values are stringified before parsing, so a missing key yields
                                // "null" and parseDouble throws.
                                String stationLat=templist.get( x ).get( "stationLat" )+"";
                                String stationLng=templist.get( x ).get( "stationLng" )+"";
                                double lat=Double.parseDouble( stationLat );
                                double lng=Double.parseDouble( stationLng );
                                LatLng latLng=new LatLng( lng,lat );
                                data.add( latLng );
                            }
                            setMaker(data,templist);
                        }else {
                            Toast.makeText( getApplicationContext(), "无数据", Toast.LENGTH_SHORT ).show();
                        }

                    }
                } );

            }
        } ).start();
    }

    private void setMaker(ArrayList<LatLng> data, ArrayList<HashMap<String, Object>> templist) {

        // data and templist are built together in the same order, so index i refers to the same
        // station in both.
        for (int i=0;i< data.size();i++){
            aMap.addMarker( new MarkerOptions().anchor( 0.5f,0.5f ).position( data.get(i) ).icon( BitmapDescriptorFactory.fromResource( R.drawable.dingweitubiao_dark ) )
            .title( templist.get( i ).get( "stationName" )+"" ).draggable( true ).snippet( "(点击确定)" ).period( i+1 ));
            System.out.println("=====bbb===>"+i);

        }
        // The given station's marker is added last, with its own icon and without a title or
        // snippet.
        aMap.addMarker( new MarkerOptions().anchor( 0.5f,0.5f ).position( latLng ).icon( BitmapDescriptorFactory.fromResource( R.drawable.dingweitubiao_c ) ).draggable( true ));
    }

    /**
     * 为确定按钮添加点击监听
     */
    private void setListener() {
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is returned until an info window has filled the selection fields.
                if (TextUtils.isEmpty(xuyaochuanadjustStationAddress)){
                    Toast.makeText(Busxianlutianzhenxuandian.this,"请选择修改站点",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent( );
                    intent.putExtra("lineId",xuyaochuanlineId);
                    intent.putExtra("stationId",xuyaochuanstationId);
                    intent.putExtra("stationName",xuyaochuanstationName);
                    intent.putExtra("adjustStationName",xuyaochuanadjustStationName);
                    intent.putExtra("adjustStationAddress",xuyaochuanadjustStationAddress);
                    intent.putExtra("adjustStationLat",xuyaochuanadjustStationLat);
                    intent.putExtra("adjustStationLng",xuyaochuanadjustStationLng);
                    setResult( RESULT_OK,intent );
                    finish();
                }
            }
        } );
    }

    @Override
    //Marker点击回调，返回false保留默认行为
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both getInfoWindow and getInfoContents keeps the map's default
        // window, which shows each marker's title and snippet.
        return null;
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // The marker's period minus one picks the row, so period 1 reads templist row 0. lineId,
        // stationId and the adjust fields come from that candidate, while stationName stays the
        // one from the intent.
        period=marker.getPeriod();
        xuyaochuanstationName=stationName;
        xuyaochuanlineId=templist.get( period-1 ).get( "lineId" )+"";
        xuyaochuanstationId=templist.get( period-1 ).get( "stationId" )+"";
        xuyaochuanadjustStationName=templist.get( period-1 ).get( "stationName" )+"";
        xuyaochuanadjustStationAddress=templist.get( period-1 ).get( "stationAddress" )+"";
        xuyaochuanadjustStationLat=templist.get( period-1 ).get( "stationLat" )+"";
        xuyaochuanadjustStationLng=templist.get( period-1 ).get( "stationLng" )+"";
        System.out.println("=====rrrr===>"+period );
        System.out.println("=====ttttt====>"+Constants.stationIdlist);
        // The toast pairs the original station name with the chosen marker's title. A later click
        // overwrites the selection.
        Toast.makeText( this, "已经将"+stationName+"改为"+marker.getTitle(), Toast.LENGTH_SHORT ).show();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is sent each lifecycle event of the activity, including resume, pause,
        // destroy and state saving.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );
        mapView.onSaveInstanceState( outState );
    }

}
