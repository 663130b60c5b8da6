/* Stand-in for the AMap 3D map SDK (stubs/amap): a marker kept by a map; its info window is shown or
 * not (one a map), nothing is drawn. A marker set by pixels stays at that point of the screen. */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

import java.util.List;
import java.util.function.Consumer;

public class Marker {
    private final List<Marker> markers;
    private final Projection projection;
    private final Consumer<Marker> onShow;
    private final MarkerOptions options;
    private Point pixels;
    private Object object;
    private boolean infoShown;

    /** Made by the map: markers is its list, onShow what it does when an info window opens. */
    public Marker(List<Marker> markers, Projection projection, Consumer<Marker> onShow, MarkerOptions options) {
        this.markers = markers;
        this.projection = projection;
        this.onShow = onShow;
        this.options = options;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public int getPeriod() {
        return options.period;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        for (Marker m : markers) m.infoShown = false;
        infoShown = true;
        onShow.accept(this);
    }

    public void hideInfoWindow() {
        infoShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoShown;
    }

    public void remove() {
        markers.remove(this);
        infoShown = false;
    }
}
