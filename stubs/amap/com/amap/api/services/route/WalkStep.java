/* Stand-in for the AMap search SDK (stubs/amap): a straight stretch of a walk. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class WalkStep {
    private final List<LatLonPoint> polyline;
    private final float distance;

    WalkStep(LatLonPoint from, LatLonPoint to, float distance) {
        polyline = Arrays.asList(from, to);
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}
