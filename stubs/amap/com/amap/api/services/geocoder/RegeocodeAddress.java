/* Stand-in for the AMap search SDK (stubs/amap): the address of a point, from the nearest station of the
 * stand-in's data, with the roads and places within the query's radius (empty outside the city). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress, city;
    private final List<RegeocodeRoad> roads = new ArrayList<>();
    private final List<PoiItem> pois = new ArrayList<>();

    RegeocodeAddress(LatLonPoint p, float radius) {
        StandInData.Place near = StandInData.nearest(p);
        formatAddress = StandInData.address(p);
        city = near == null ? "" : StandInData.city;
        if (near == null) return;
        List<String> names = new ArrayList<>();
        // The nearest station's address is always the first road, even beyond the radius; the SDK
        // lists actual roads near the point.
        names.add(near.address);
        for (StandInData.Place s : StandInData.stations)
            if (!names.contains(s.address) && StandInData.distance(p, s.point) <= radius) names.add(s.address);
        for (String n : names) roads.add(new RegeocodeRoad(n));
        List<StandInData.Place> around = new ArrayList<>(StandInData.places);
        around.addAll(StandInData.stations);
        around.sort((a, b) -> Double.compare(StandInData.distance(p, a.point), StandInData.distance(p, b.point)));
        for (StandInData.Place a : around)
            if (StandInData.distance(p, a.point) <= radius) pois.add(new PoiItem(a.id, a.point, a.name, a.address));
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
