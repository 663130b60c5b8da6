/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's marker. */
package com.amap.api.maps2d.model;

import com.amap.api.maps.Projection;

import java.util.List;
import java.util.function.Consumer;

public class Marker extends com.amap.api.maps.model.Marker {
    public Marker(List<com.amap.api.maps.model.Marker> markers, Projection projection,
                  Consumer<com.amap.api.maps.model.Marker> onShow, com.amap.api.maps.model.MarkerOptions options) {
        super(markers, projection, onShow, options);
    }
}
