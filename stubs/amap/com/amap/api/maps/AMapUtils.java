/* Stand-in for the AMap 3D map SDK (stubs/amap): map arithmetic. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.StandInData;

public class AMapUtils {
    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) StandInData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
