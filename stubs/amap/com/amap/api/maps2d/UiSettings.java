/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's UI settings. */
package com.amap.api.maps2d;

public class UiSettings extends com.amap.api.maps.UiSettings {
}
