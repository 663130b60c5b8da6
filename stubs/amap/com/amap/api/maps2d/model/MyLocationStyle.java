/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's my-location style. */
package com.amap.api.maps2d.model;

public class MyLocationStyle extends com.amap.api.maps.model.MyLocationStyle {
}
