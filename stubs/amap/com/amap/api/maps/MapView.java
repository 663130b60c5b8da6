/* Stand-in for the AMap 3D map SDK (stubs/amap): the map's view, an empty FrameLayout that holds its
 * AMap, passes taps and drags to it and keeps its camera across saved state; it draws nothing. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA = "com.amap.api.maps.camera";
    private final AMap map;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = newMap();
    }

    /** Makes the view's map; maps2d makes its own kind. */
    protected AMap newMap() {
        return new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
        if (c != null) map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2]);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(CAMERA, new double[]{map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom});
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only one-finger drags and taps reach the map; pinch, double-tap and fling, which move or
        // zoom the SDK's view, do nothing here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    return true;
                dragging = true;
                map.drag(lastX - e.getX(), lastY - e.getY());
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.dragEnd();
                else map.tap(e.getX(), e.getY());
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
