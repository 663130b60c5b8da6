/*
 * Lets the user pick a place on a map and returns a short address for it to the caller. The map
 * opens centred on a fixed point at zoom 14 with a draggable marker. Each tap stores the point,
 * removes the previously picked marker and starts an asynchronous reverse geocode. The result
 * callback builds a short name and adds a titled marker at the stored point. Tapping the confirm
 * text returns that name as "address" with RESULT_OK and finishes.
 */
package com.rallatia.ccelt;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class Ditu_xuanze_zuobiao extends AppCompatActivity {
    private RelativeLayout fanhui;
    private TextView sousuo_ditu_text1;
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Holds only the marker added for the latest geocode result. The initial marker from setUpMap
     * is never stored here.
     */
    private Marker marker;
    private LatLng latLng1;
    private String addressname;
    GeocodeSearch geocodeSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ditu_xuanze_zuobiao);
        mMapView = (MapView) findViewById(R.id.dituxuandian_map);
        // The MapView must receive the activity lifecycle. Create is forwarded here; resume, pause,
        // destroy and save-state are forwarded below.
        mMapView.onCreate(savedInstanceState);
        // init must run first, because setListener attaches the map click listener to aMap, which
        // init obtains.
        init();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.dituxuandian_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sousuo_ditu_text1 = (TextView) findViewById(R.id.dituxuandian_text2);
        sousuo_ditu_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // addressname stays null until a geocode result arrives, so confirming before any
                // tap returns RESULT_OK with a null "address".
                Intent intent = new Intent();
                intent.putExtra("address", addressname);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The guard makes the map, its settings and the initial marker get set up only once while
        // aMap is unset.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            setUpMap();
        }
    }

    private void setUpMap() {
        // Centres the camera on the same fixed point where the starting marker is placed.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(30.679879, 104.064855), 14));
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(30.679879, 104.064855))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2))
                .draggable(true));
    }

    private void setListener() {
        geocodeSearch = new GeocodeSearch(getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Keeps the text after the first "市" up to and including the first "区", then
                // appends the first road's name. For example, "X市Y区Z" yields "Y区" plus the road.
                // If "市" is present but "区" is not, the first part is empty. An empty road list
                // leaves the road part empty.
                if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                        || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                int po1 = address.indexOf("市");
                int po2 = address.indexOf("区");
                // Math.max keeps the end index from falling below the start. For example, "ABC区D"
                // has no "市", so po1 is -1 and po2 is 3, giving substring(0, 4), which is "ABC区".
                // With neither character present, the result is empty.
                String address1 = address.substring(po1 + 1, Math.max(po1 + 1, po2 + 1)).toString();
                String address2 = regeocodeResult.getRegeocodeAddress().getRoads() == null
                        || regeocodeResult.getRegeocodeAddress().getRoads().isEmpty()
                        ? "" : regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName();
                addressname = address1 + address2;
                // The marker is placed at latLng1, the most recently tapped point, and titled with
                // the derived name. showInfoWindow then displays that title.
                marker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng1)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingweitubiao_c))
                        .title(addressname)
                        .draggable(true));
                marker.showInfoWindow();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // The point is kept in a field so the geocode callback can place its marker there.
                latLng1 = latLng;
                // The previous result's marker is removed at tap time, so at most one picked
                // marker from earlier searches stays visible.
                if (marker != null) {
                    marker.remove();
                }
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Asks for the address within a 200 metre radius of the tapped point, using AMap
                // coordinates. The answer arrives in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
