/* Stand-in for the AMap search SDK (stubs/amap): the answer to a reverse geocoding query. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query) {
        this.query = query;
        address = new RegeocodeAddress(query.getPoint(), query.radius);
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
