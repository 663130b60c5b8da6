/* Stand-in for the AMap search SDK (stubs/amap): a bus ride of a route, on one line of the stand-in's
 * data from one station to another, either way along the line. */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    /** Bus speed with its stops, metres a second. */
    static final double SPEED = 6;
    private final List<BusStationItem> ride = new ArrayList<>();
    private float distance;
    final StandInData.Line line;
    final int board, alight;

    RouteBusLineItem(StandInData.Line line, int board, int alight) {
        super(line);
        this.line = line;
        this.board = board;
        this.alight = alight;
        for (int i = board; ; i += board < alight ? 1 : -1) {
            BusStationItem s = getBusStations().get(i);
            if (!ride.isEmpty()) distance += StandInData.distance(ride.get(ride.size() - 1).getLatLonPoint(), s.getLatLonPoint());
            ride.add(s);
            if (i == alight) break;
        }
    }

    public BusStationItem getDepartureBusStation() {
        return ride.get(0);
    }

    public BusStationItem getArrivalBusStation() {
        return ride.get(ride.size() - 1);
    }

    /** The stations between departure and arrival. */
    public List<BusStationItem> getPassStations() {
        return ride.subList(1, ride.size() - 1);
    }

    public int getPassStationNum() {
        return ride.size() - 2;
    }

    /** The ride's length in metres. */
    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return (float) (distance / SPEED);
    }
}
