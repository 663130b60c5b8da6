/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's marker options. */
package com.amap.api.maps2d.model;

public class MarkerOptions extends com.amap.api.maps.model.MarkerOptions {
}
