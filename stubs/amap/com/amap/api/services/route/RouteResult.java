/* Stand-in for the AMap search SDK (stubs/amap): what route results share, their two ends. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

public class RouteResult implements Serializable {
    private final LatLonPoint start, target;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        start = fromAndTo.getFrom();
        target = fromAndTo.getTo();
    }

    public LatLonPoint getStartPos() {
        return start;
    }

    public LatLonPoint getTargetPos() {
        return target;
    }
}
