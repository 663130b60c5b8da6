/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's camera moves. */
package com.amap.api.maps2d;

public class CameraUpdateFactory extends com.amap.api.maps.CameraUpdateFactory {
}
