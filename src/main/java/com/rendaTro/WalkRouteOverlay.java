package com.rendaTro;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.rallatia.ccelt.R;

/**
 * A walk on a map: its steps as a line, markers at both ends, a node where each step begins.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;
    private final LatLonPoint start, end;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map);
        this.path = path;
        this.start = start;
        this.end = end;
    }

    @Override
    void draw() {
        end(latLng(start), "起点", R.drawable.qi_kaobei);
        end(latLng(end), "终点", R.drawable.zhong_kaobei);
        for (WalkStep step : path.getSteps()) {
            line(latLngs(step.getPolyline()), Color.parseColor("#6db74d"));
            node(latLng(step.getPolyline().get(0)), "步行", R.drawable.dingwei2);
        }
    }
}
