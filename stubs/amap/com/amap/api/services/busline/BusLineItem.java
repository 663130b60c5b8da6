/* Stand-in for the AMap search SDK (stubs/amap): a bus line of the stand-in's data. */
package com.amap.api.services.busline;

import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineItem {
    private final String id, name, start, end;
    private final Date first, last;
    private final List<BusStationItem> stations = new ArrayList<>();

    public BusLineItem(StandInData.Line line) {
        id = line.id;
        name = line.name + "(" + line.start + "--" + line.end + ")";
        start = line.start;
        end = line.end;
        first = time(line.first);
        last = time(line.last);
        for (StandInData.Place s : line.stations) stations.add(new BusStationItem(s));
    }

    @SuppressWarnings("deprecation")
    private static Date time(String hhmm) {
        String[] t = hhmm.split(":");
        return new Date(70, 0, 1, Integer.parseInt(t[0]), Integer.parseInt(t[1]));
    }

    public String getBusLineId() {
        return id;
    }

    /** As the map maker writes it: "1路(西站--东站)". */
    public String getBusLineName() {
        return name;
    }

    public String getOriginatingStation() {
        return start;
    }

    public String getTerminalStation() {
        return end;
    }

    public Date getFirstBusTime() {
        return first;
    }

    public Date getLastBusTime() {
        return last;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }
}
