/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's map point. */
package com.amap.api.maps2d.model;

public class LatLng extends com.amap.api.maps.model.LatLng {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
