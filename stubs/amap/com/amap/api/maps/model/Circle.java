/* Stand-in for the AMap 3D map SDK (stubs/amap): a circle kept by a map, drawn nowhere. */
package com.amap.api.maps.model;

public class Circle {
    private final CircleOptions options;
    private float zIndex;

    /** Made by the map. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setCenter(LatLng center) {
        options.center = center;
    }

    public void setRadius(double radius) {
        options.radius = radius;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
