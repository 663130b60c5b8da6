/* Stand-in for the AMap 3D map SDK (stubs/amap): a marker or location icon, by its resource. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
