/* Stand-in for the AMap 2D map SDK (stubs/amap): the 3D stand-in's map, with the 2D SDK's own listener,
 * marker, point and camera types. */
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps.Projection;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.List;
import java.util.function.Consumer;

/**
 * In this stub the 2D map is a subclass of the 3D map. Each 2D listener and adapter is wrapped in
 * a 3D one that casts the marker to the 2D type or copies the point or camera into 2D types. In
 * the SDK, by contrast, the 2D AMap is a class of its own, not a kind of the 3D map.
 */
public class AMap extends com.amap.api.maps.AMap {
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

    private final UiSettings uiSettings = new UiSettings();

    AMap(com.amap.api.maps.MapView view) {
        super(view);
    }

    @Override
    protected Marker newMarker(List<com.amap.api.maps.model.Marker> markers, Projection projection,
                               Consumer<com.amap.api.maps.model.Marker> onShow, com.amap.api.maps.model.MarkerOptions options) {
        return new Marker(markers, projection, onShow, options);
    }

    @Override
    public Marker addMarker(com.amap.api.maps.model.MarkerOptions options) {
        return (Marker) super.addMarker(options);
    }

    @Override
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        super.setOnMapClickListener(p -> listener.onMapClick(new LatLng(p.latitude, p.longitude)));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        super.setOnMarkerClickListener(m -> listener.onMarkerClick((Marker) m));
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        super.setOnInfoWindowClickListener(m -> listener.onInfoWindowClick((Marker) m));
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        super.setInfoWindowAdapter(new com.amap.api.maps.AMap.InfoWindowAdapter() {
            public View getInfoWindow(com.amap.api.maps.model.Marker m) {
                return adapter.getInfoWindow((Marker) m);
            }

            public View getInfoContents(com.amap.api.maps.model.Marker m) {
                return adapter.getInfoContents((Marker) m);
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        super.setOnCameraChangeListener(new com.amap.api.maps.AMap.OnCameraChangeListener() {
            public void onCameraChange(com.amap.api.maps.model.CameraPosition p) {
                listener.onCameraChange(new CameraPosition(p));
            }

            public void onCameraChangeFinish(com.amap.api.maps.model.CameraPosition p) {
                listener.onCameraChangeFinish(new CameraPosition(p));
            }
        });
    }
}
