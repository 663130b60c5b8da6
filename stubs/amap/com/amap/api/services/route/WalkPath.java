/* Stand-in for the AMap search SDK (stubs/amap): a walk, straight from one point to the other. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.Collections;
import java.util.List;

public class WalkPath extends Path {
    /** Walking speed, metres a second. */
    static final double SPEED = 1.2;
    private final List<WalkStep> steps;

    WalkPath(LatLonPoint from, LatLonPoint to) {
        distance = (float) StandInData.distance(from, to);
        duration = Math.round(distance / SPEED);
        steps = Collections.singletonList(new WalkStep(from, to));
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
