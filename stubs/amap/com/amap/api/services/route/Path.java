/* Stand-in for the AMap search SDK (stubs/amap): what paths share, metres and seconds. */
package com.amap.api.services.route;

public class Path {
    float distance;
    long duration;

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
