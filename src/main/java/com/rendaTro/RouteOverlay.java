/*
 * Base for the route overlays. A subclass's draw calls line, end and node, and this class keeps
 * every map object it adds so it can remove them later. Lines and end markers go on the map at
 * once. Nodes are kept as marker options and turned into markers only while node icons are
 * visible, so toggling them needs no redraw. The positions of lines and ends, but not of nodes,
 * collect in points for zoomToSpan, and addToMap clears the old drawing before drawing again.
 */
package com.rendaTro;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * What the route overlays share: the lines, end markers and node markers (stations, turns) they put
 * on a map, which they take off again, and the camera move that shows them all.
 */
abstract class RouteOverlay {
    final Context context;
    final AMap map;
    private final List<Polyline> lines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Kept across visibility changes and cleared only by removeFromMap.
     */
    private final List<MarkerOptions> nodes = new ArrayList<>();
    private final List<Marker> shownNodes = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Not reset by removeFromMap, so a hidden setting carries over to the next addToMap.
     */
    private boolean nodesVisible = true;

    RouteOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }

    /** Adds the route's lines and markers, through line, end and node. */
    abstract void draw();

    public void addToMap() {
        // Clearing first keeps repeated addToMap calls from stacking duplicate lines and markers.
        removeFromMap();
        draw();
        showNodes();
    }

    public void removeFromMap() {
        for (Polyline l : lines) {
            l.remove();
        }
        for (Marker m : markers) {
            m.remove();
        }
        for (Marker m : shownNodes) {
            m.remove();
        }
        lines.clear();
        markers.clear();
        shownNodes.clear();
        nodes.clear();
        points.clear();
    }

    /**
     * Before addToMap has run there are no node options, so this only records the setting.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodesVisible = visible;
        for (Marker m : shownNodes) {
            m.remove();
        }
        shownNodes.clear();
        showNodes();
    }

    private void showNodes() {
        if (nodesVisible) {
            for (MarkerOptions o : nodes) {
                shownNodes.add(map.addMarker(o));
            }
        }
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        // Nothing has been drawn yet, so there are no bounds to frame.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng p : points) {
            b.include(p);
        }
        // 50 is the padding in pixels kept around the bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    void line(List<LatLng> course, int color) {
        points.addAll(course);
        lines.add(map.addPolyline(new PolylineOptions().add(course.toArray(new LatLng[0])).color(color).width(18)));
    }

    void end(LatLng p, String title, int icon) {
        points.add(p);
        markers.add(map.addMarker(new MarkerOptions().position(p).title(title).icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    void node(LatLng p, String title, int icon) {
        // Anchored at the icon's centre so it sits on the point. Nodes are left out of points, so
        // they never widen the zoom.
        nodes.add(new MarkerOptions().position(p).title(title).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(icon)));
    }

    static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    static List<LatLng> latLngs(List<LatLonPoint> points) {
        List<LatLng> l = new ArrayList<>();
        for (LatLonPoint p : points) {
            l.add(latLng(p));
        }
        return l;
    }
}
