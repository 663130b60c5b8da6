/* Stand-in for the AMap 3D map SDK (stubs/amap): the map of a MapView. It keeps markers, lines, circles,
 * the camera, UI settings and the my-location layer, answers projections, and calls the app's listeners:
 * camera changes (after each move, on the main looper, and while the view is dragged), marker, info
 * window and map taps on the view, and position fixes. It draws nothing. */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    /** The SDK's first view: Beijing at zoom 10. */
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private boolean cameraMoved;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled, trafficEnabled;
    private Location myLocation;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnInfoWindowClickListener infoWindowClick;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChange;
    private OnMyLocationChangeListener myLocationChange;

    protected AMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    /** Makes the map's markers; maps2d makes its own kind. */
    protected Marker newMarker(List<Marker> markers, Projection projection, Consumer<Marker> onShow, MarkerOptions options) {
        return new Marker(markers, projection, onShow, options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = newMarker(markers, projection, this::infoWindowShown, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(polylines, options);
        polylines.add(p);
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        circles.add(c);
        return c;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    /** The markers whose points lie in the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> on = new ArrayList<>();
        for (Marker m : markers) {
            if (m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x < width() && p.y < height()) on.add(m);
        }
        return on;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this));
    }

    private void setCamera(CameraPosition c) {
        camera = new CameraPosition(c.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom)));
        if (cameraMoved) return;
        cameraMoved = true;
        // The SDK's onCameraChange fires while the camera moves and onCameraChangeFinish once at
        // the end, but here each batch of moves made in one main-looper turn gives one call of
        // each, after the move.
        main.post(() -> {
            cameraMoved = false;
            if (cameraChange == null) return;
            cameraChange.onCameraChange(camera);
            cameraChange.onCameraChangeFinish(camera);
        });
    }

    /** A drag of the view by some pixels. */
    void drag(float dx, float dy) {
        camera = new CameraPosition(projection.fromScreenLocation(
                new Point(Math.round(width() / 2f + dx), Math.round(height() / 2f + dy))), camera.zoom);
        if (cameraChange != null) cameraChange.onCameraChange(camera);
    }

    void dragEnd() {
        if (cameraChange != null) cameraChange.onCameraChangeFinish(camera);
    }

    /** A tap on the view: the shown info window, else the top marker under it, else the map. */
    void tap(float x, float y) {
        // Hit areas come from this fixed 24dp radius, not from the marker's icon or the drawn
        // window as in the SDK.
        float r = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (m.isInfoWindowShown() && Math.abs(x - p.x) < 3 * r && y < p.y - 2 * r && y > p.y - 4 * r) {
                if (infoWindowClick != null) infoWindowClick.onInfoWindowClick(m);
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.hypot(x - p.x, y - p.y + r) > r) continue;
            if (markerClick == null || !markerClick.onMarkerClick(m)) {
                m.showInfoWindow();
                setCamera(new CameraPosition(m.getPosition(), camera.zoom));
            }
            return;
        }
        if (mapClick != null) mapClick.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }

    /**
     * The adapter's views are only asked for and then dropped; the SDK shows the returned window,
     * or its own frame around the contents.
     */
    private void infoWindowShown(Marker m) {
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(m) == null) infoWindowAdapter.getInfoContents(m);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turns the my-location layer on: the app's location source is activated, or without one the map
     * locates once itself. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (!enabled) {
            if (locationSource != null) locationSource.deactivate();
        } else if (locationSource != null) {
            locationSource.activate(this::located);
        } else {
            // Without a source the map locates only once, whatever the style's type and interval,
            // while the SDK's default type keeps locating every interval.
            double[] here = StandInData.here();
            Location l = new Location("lbs");
            l.setLatitude(here[0]);
            l.setLongitude(here[1]);
            main.post(() -> {
                if (myLocationEnabled) located(l);
            });
        }
    }

    private void located(Location l) {
        myLocation = l;
        if (myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW)
            setCamera(new CameraPosition(new LatLng(l.getLatitude(), l.getLongitude()), camera.zoom));
        if (myLocationChange != null) myLocationChange.onMyLocationChange(l);
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * Only stored; no traffic layer is drawn, unlike the SDK.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChange = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChange = listener;
    }

    void destroy() {
        setMyLocationEnabled(false);
        main.removeCallbacksAndMessages(null);
    }
}
