/* Stand-in for the AMap search SDK (stubs/amap): a bus station of the stand-in's data. */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

public class BusStationItem {
    private final String name;
    private final LatLonPoint point;

    public BusStationItem(StandInData.Place station) {
        name = station.name;
        point = station.point;
    }

    public String getBusStationName() {
        return name;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
