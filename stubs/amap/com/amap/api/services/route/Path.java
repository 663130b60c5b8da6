/* Stand-in for the AMap search SDK (stubs/amap): what paths share, metres and seconds. */
package com.amap.api.services.route;

import java.io.Serializable;

public class Path implements Serializable {
    float distance;
    long duration;

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
