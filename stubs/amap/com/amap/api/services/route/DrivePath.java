/* Stand-in for the AMap search SDK (stubs/amap): a drive, straight through the stops in order. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    /** Driving speed, metres a second. */
    static final double SPEED = 10;
    private final List<DriveStep> steps = new ArrayList<>();

    DrivePath(List<LatLonPoint> stops) {
        for (int i = 1; i < stops.size(); i++) {
            float d = (float) StandInData.distance(stops.get(i - 1), stops.get(i));
            steps.add(new DriveStep(stops.get(i - 1), stops.get(i)));
            distance += d;
        }
        duration = Math.round(distance / SPEED);
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
