/* Stand-in for the AMap 2D map SDK (stubs/amap), used by older screens: the 3D stand-in's view with a
 * 2D map. */
package com.amap.api.maps2d;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends com.amap.api.maps.MapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.amap.api.maps.AMap newMap() {
        return new AMap(this);
    }

    @Override
    public AMap getMap() {
        return (AMap) super.getMap();
    }
}
