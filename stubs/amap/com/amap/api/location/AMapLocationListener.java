/* Stand-in for the AMap location SDK (stubs/amap): receives position fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
