/* Stand-in for the AMap 3D map SDK (stubs/amap): makes camera moves. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(m -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(m -> new CameraPosition(m.camera.target, zoom));
    }

    /** Centres the box and zooms so that it fills the view less padding pixels a side (before the view
     * has a size, only centres it). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(m -> {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            int w = m.width() - 2 * padding, h = m.height() - 2 * padding;
            if (w <= 0 || h <= 0) return new CameraPosition(centre, m.camera.zoom);
            double[] a = Projection.world(sw, 0), b = Projection.world(ne, 0);
            double scale = Math.min(w / (b[0] - a[0]), h / (a[1] - b[1]));
            return new CameraPosition(centre, (float) (Math.log(scale) / Math.log(2)));
        });
    }
}
