/* Stand-in for the AMap 2D map SDK (stubs/amap): a bus line on a map, its course and a marker for each
 * station. */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay {
    private final AMap map;
    private final BusLineItem line;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline course;

    public BusLineOverlay(Context context, AMap map, BusLineItem line) {
        this.map = map;
        this.line = line;
    }

    public void addToMap() {
        PolylineOptions o = new PolylineOptions();
        for (BusStationItem s : line.getBusStations()) {
            LatLng p = new LatLng(s.getLatLonPoint().getLatitude(), s.getLatLonPoint().getLongitude());
            o.add(p);
            markers.add(map.addMarker(new MarkerOptions().position(p).title(s.getBusStationName()).snippet(line.getBusLineName())));
        }
        // The course here joins the stations with straight blue legs, while the SDK's overlay
        // draws the line's own path coordinates.
        course = map.addPolyline(o.color(Color.BLUE));
    }

    public void removeFromMap() {
        for (Marker m : markers) m.remove();
        markers.clear();
        if (course != null) course.remove();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (BusStationItem s : line.getBusStations())
            b.include(new LatLng(s.getLatLonPoint().getLatitude(), s.getLatLonPoint().getLongitude()));
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 5));
    }
}
