/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's line options. */
package com.amap.api.maps2d.model;

public class PolylineOptions extends com.amap.api.maps.model.PolylineOptions {
}
