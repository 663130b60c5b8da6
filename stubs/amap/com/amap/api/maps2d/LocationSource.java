/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's location source. */
package com.amap.api.maps2d;

public interface LocationSource extends com.amap.api.maps.LocationSource {
}
