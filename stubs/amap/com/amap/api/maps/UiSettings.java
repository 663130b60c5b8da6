/* Stand-in for the AMap 3D map SDK (stubs/amap): which controls a map would show. */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true, myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
