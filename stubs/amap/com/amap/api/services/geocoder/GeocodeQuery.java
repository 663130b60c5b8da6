/* Stand-in for the AMap search SDK (stubs/amap): a geocoding query, a place name in a city. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String name, city;

    public GeocodeQuery(String locationName, String city) {
        this.name = locationName;
        this.city = city;
    }
}
