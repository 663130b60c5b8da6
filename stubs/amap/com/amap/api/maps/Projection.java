/* Stand-in for the AMap 3D map SDK (stubs/amap): screen pixels of map points and back, Web Mercator
 * with 256-pixel tiles, for the map's camera and its view's size. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng p) {
        double[] w = world(p, map.camera.zoom), c = world(map.camera.target, map.camera.zoom);
        return new Point((int) Math.round(w[0] - c[0] + map.width() / 2.0), (int) Math.round(w[1] - c[1] + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double[] c = world(map.camera.target, map.camera.zoom);
        return unworld(c[0] + p.x - map.width() / 2.0, c[1] + p.y - map.height() / 2.0, map.camera.zoom);
    }

    static double[] world(LatLng p, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    static LatLng unworld(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }
}
