/* Stand-in for the AMap 3D map SDK (stubs/amap): a line kept by a map, drawn nowhere. */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> polylines;
    private final PolylineOptions options;

    /** Made by the map: polylines is its list. */
    public Polyline(List<Polyline> polylines, PolylineOptions options) {
        this.polylines = polylines;
        this.options = options;
    }

    public void remove() {
        polylines.remove(this);
    }
}
