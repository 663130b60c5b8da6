/* Stand-in for the AMap search SDK (stubs/amap): a bus station of the stand-in's data. */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;


public class BusStationItem {
    private final String id, name;
    private final LatLonPoint point;

    public BusStationItem(StandInData.Place station) {
        id = station.id;
        name = station.name;
        point = station.point;
    }

    public String getBusStationId() {
        return id;
    }

    public String getBusStationName() {
        return name;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    @Override
    public String toString() {
        return name;
    }
}
