/*
 * Reads a BusPath from the "bus_path" extra and draws it. Each step's walk segments and its ride
 * are drawn, the ride as a line through its stations with a marker at its two ends, and then start
 * and end markers are titled from the "qidian" and "zhongdian" extras. Every point drawn passes
 * through latLng, which adds it to span, so the final camera move frames the whole plan. The
 * activity's lifecycle calls are forwarded to the MapView.
 */
package com.rallatia.mapModle.page.switchBus;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;
import com.rendaTro.AMapUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A transfer plan on the map: its walks and rides as lines, the start, the end and the stations where
 * each ride begins and ends.
 */
public class LineDetailMapActivity extends XBaseActivity {
    private MapView mapView;
    /**
     * Collects every drawn point through latLng; it is built only after all lines and markers are
     * added, so anything drawn later would fall outside the camera's frame.
     */
    private final LatLngBounds.Builder span = LatLngBounds.builder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail_map);
        initTop();
        // The path must be present and hold at least one step, since first and last index steps 0
        // and size - 1.
        BusPath path = getIntent().getParcelableExtra("bus_path");
        top_title.setText(AMapUtil.getBusPathTitle(path));
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        for (BusStep step : path.getSteps()) {
            // A step may carry a walk, a ride, both or neither; the walk is drawn first and each
            // part is checked on its own.
            if (step.getWalk() != null) {
                for (WalkStep w : step.getWalk().getSteps()) {
                    line(map, w.getPolyline(), Color.parseColor("#6db74d"));
                }
            }
            RouteBusLineItem ride = step.getBusLine();
            if (ride != null) {
                // The ride is drawn through its station points, so the line is made of straight
                // segments between consecutive stations.
                line(map, stations(ride), Color.parseColor("#1359A8"));
                station(map, ride.getDepartureBusStation(), ride.getBusLineName());
                station(map, ride.getArrivalBusStation(), ride.getBusLineName());
            }
        }
        List<BusStep> steps = path.getSteps();
        marker(map, first(steps), getIntent().getStringExtra("qidian"), R.drawable.qi_kaobei);
        // first looks at the first step's walk before its ride, and last looks at the last step's
        // ride before its walk, matching the order the loop above draws them.
        marker(map, last(steps.get(steps.size() - 1)), getIntent().getStringExtra("zhongdian"), R.drawable.zhong_kaobei);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(span.build(), 50));
    }

    private static LatLonPoint first(List<BusStep> steps) {
        BusStep s = steps.get(0);
        // With no walk, the first step must have a ride; its departure station is element 0 of
        // stations.
        return s.getWalk() != null ? s.getWalk().getSteps().get(0).getPolyline().get(0) : stations(s.getBusLine()).get(0);
    }

    private static LatLonPoint last(BusStep s) {
        // Example: a last step with a walk and a ride ends at the ride's arrival station; a last
        // step with only a walk ends at the last point of its last segment.
        List<LatLonPoint> l = s.getBusLine() != null ? stations(s.getBusLine())
                : s.getWalk().getSteps().get(s.getWalk().getSteps().size() - 1).getPolyline();
        return l.get(l.size() - 1);
    }

    /** A ride's course, through its stations. */
    private static List<LatLonPoint> stations(RouteBusLineItem ride) {
        // Holds the passed stations plus two, so three passed stations give five points, with
        // departure first and arrival last.
        List<LatLonPoint> l = new ArrayList<>();
        l.add(ride.getDepartureBusStation().getLatLonPoint());
        for (BusStationItem s : ride.getPassStations()) {
            l.add(s.getLatLonPoint());
        }
        l.add(ride.getArrivalBusStation().getLatLonPoint());
        return l;
    }

    private void line(AMap map, List<LatLonPoint> points, int color) {
        PolylineOptions o = new PolylineOptions().width(12).color(color);
        for (LatLonPoint p : points) {
            o.add(latLng(p));
        }
        map.addPolyline(o);
    }

    private void station(AMap map, BusStationItem s, String lineName) {
        map.addMarker(new MarkerOptions().position(latLng(s.getLatLonPoint())).title(s.getBusStationName()).snippet(lineName)
                .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.circle2gai2)));
    }

    private void marker(AMap map, LatLonPoint p, String title, int icon) {
        map.addMarker(new MarkerOptions().position(latLng(p)).title(title).icon(BitmapDescriptorFactory.fromResource(icon)));
    }

    private LatLng latLng(LatLonPoint p) {
        LatLng l = new LatLng(p.getLatitude(), p.getLongitude());
        span.include(l);
        return l;
    }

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
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
