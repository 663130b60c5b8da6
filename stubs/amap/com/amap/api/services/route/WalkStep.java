/* Stand-in for the AMap search SDK (stubs/amap): a straight stretch of a walk. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class WalkStep {
    private final List<LatLonPoint> polyline;

    WalkStep(LatLonPoint from, LatLonPoint to) {
        polyline = Arrays.asList(from, to);
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
