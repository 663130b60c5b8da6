/*
 * Draws one bus line through RouteOverlay. A single line runs straight from station to station in
 * list order. The first and last stations get end markers with different icons, and every station
 * in between becomes a node marker that can be hidden.
 */
package com.rendaTro;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus line on a map: its course as a line, markers at its first and last station, a node at each
 * station between.
 */
public class BusLineOverlay extends RouteOverlay {
    private final BusLineItem line;

    public BusLineOverlay(Context context, AMap map, BusLineItem line) {
        super(context, map);
        this.line = line;
    }

    @Override
    void draw() {
        List<BusStationItem> stations = line.getBusStations();
        List<LatLonPoint> course = new ArrayList<>();
        for (BusStationItem s : stations) {
            course.add(s.getLatLonPoint());
        }
        line(latLngs(course), Color.parseColor("#1359A8"));
        for (int i = 0; i < stations.size(); i++) {
            BusStationItem s = stations.get(i);
            // A line with one station gets only the start icon; with no stations, draw adds an
            // empty line and no markers.
            if (i == 0 || i == stations.size() - 1) {
                end(latLng(s.getLatLonPoint()), s.getBusStationName(), i == 0 ? R.drawable.qi_kaobei : R.drawable.zhong_kaobei);
            } else {
                node(latLng(s.getLatLonPoint()), s.getBusStationName(), R.drawable.circle2gai2);
            }
        }
    }
}
