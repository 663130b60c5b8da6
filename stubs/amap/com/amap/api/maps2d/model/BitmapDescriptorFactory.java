/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's icons. */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory extends com.amap.api.maps.model.BitmapDescriptorFactory {
}
