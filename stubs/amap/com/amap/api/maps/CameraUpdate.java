/* Stand-in for the AMap 3D map SDK (stubs/amap): a camera move, from the map's camera to a new one. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<AMap, CameraPosition> move;

    CameraUpdate(Function<AMap, CameraPosition> move) {
        this.move = move;
    }
}
