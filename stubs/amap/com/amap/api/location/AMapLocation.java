/* Stand-in for the AMap location SDK (stubs/amap): a position fix, with the address of the stand-in's
 * data. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    AMapLocation(double[] latLng) {
        super("lbs");
        setLatitude(latLng[0]);
        setLongitude(latLng[1]);
        setTime(System.currentTimeMillis());
    }

    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getAddress() {
        return StandInData.address(new LatLonPoint(getLatitude(), getLongitude()));
    }
}
