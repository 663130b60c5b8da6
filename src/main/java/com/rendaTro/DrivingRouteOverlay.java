/*
 * Draws a driving path. Start, end and any through points become end markers, so they cannot be
 * hidden and they count toward zoomToSpan. Each step adds its own line and a hideable node at its
 * first point.
 */
package com.rendaTro;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.rallatia.ccelt.R;

import java.util.List;

/**
 * A drive on a map: its steps as a line (one colour each where colourful), markers at both ends and
 * at the points it passes, a node where each step begins.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private static final int[] COLOURS = {Color.parseColor("#537edc"), Color.parseColor("#6db74d"), Color.parseColor("#ffaa00")};
    private final DrivePath path;
    private final LatLonPoint start, end;
    private final List<LatLonPoint> throughPoints;
    /**
     * Read only inside draw, so a change takes effect on the next addToMap.
     */
    private boolean colourful = true;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, map);
        this.path = path;
        this.start = start;
        this.end = end;
        this.throughPoints = throughPoints;
    }

    public void setIsColorfulline(boolean colourful) {
        this.colourful = colourful;
    }

    @Override
    void draw() {
        end(latLng(start), "起点", R.drawable.qi_kaobei);
        end(latLng(end), "终点", R.drawable.zhong_kaobei);
        if (throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                end(latLng(p), "途经点", R.drawable.circle2gai2);
            }
        }
        List<DriveStep> steps = path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            // With colour on, steps take colours by index: steps 0, 1, 2 and 3 take COLOURS[0],
            // [1], [2] and then [0] again. With colour off, every step takes COLOURS[0].
            line(latLngs(steps.get(i).getPolyline()), colourful ? COLOURS[i % COLOURS.length] : COLOURS[0]);
            // Each step's polyline must hold at least one point, since its first point places the
            // node.
            node(latLng(steps.get(i).getPolyline().get(0)), "驾车", R.drawable.dingwei2);
        }
    }
}
