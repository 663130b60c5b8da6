/* Stand-in for the AMap search SDK (stubs/amap): a bus route, its steps and totals. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    private final List<BusStep> steps = new ArrayList<>();
    private float cost, walkDistance;
    final int rides;

    /** Walks from a point to each ride's departure, rides, and walks from the last arrival to the end. */
    BusPath(LatLonPoint from, LatLonPoint to, List<RouteBusLineItem> rides) {
        LatLonPoint at = from;
        double seconds = 0;
        for (RouteBusLineItem r : rides) {
            steps.add(new BusStep(walk(at, r.getDepartureBusStation().getLatLonPoint()), r));
            at = r.getArrivalBusStation().getLatLonPoint();
            distance += r.getDistance();
            seconds += r.getDuration();
            cost += r.price;
        }
        RouteBusWalkItem last = walk(at, to);
        if (last != null) steps.add(new BusStep(last, null));
        this.rides = rides.size();
        for (BusStep s : steps) {
            if (s.getWalk() == null) continue;
            walkDistance += s.getWalk().getDistance();
            seconds += s.getWalk().getDuration();
        }
        distance += walkDistance;
        duration = Math.round(seconds);
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
        RouteBusWalkItem w = new RouteBusWalkItem(from, to);
        return w.getDistance() > 0 ? w : null;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }
}
