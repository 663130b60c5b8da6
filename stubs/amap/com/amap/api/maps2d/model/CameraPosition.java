/* Stand-in for the AMap 2D map SDK (stubs/amap): where the camera looks and its zoom level. */
package com.amap.api.maps2d.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(com.amap.api.maps.model.CameraPosition p) {
        target = new LatLng(p.target.latitude, p.target.longitude);
        zoom = p.zoom;
    }
}
