package com.rallatia.mapModle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** What the map module's tests share: a located device at a time of day, screens, markers, the stand-in's real-time answer. */
final class MapTests {
    private MapTests() {
    }

    /** The device at a point, allowed to locate, at a time of day. */
    static void at(String location, String clock) throws Exception {
        StandIns.server();
        System.setProperty("ccelt.location", location);
        System.setProperty("ccelt.clock", clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void reset() {
        System.clearProperty("ccelt.location");
        System.clearProperty("ccelt.clock");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        StandIns.settle();
        return a;
    }

    /** The screen that the activity started, opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    static List<Marker> markers(MapView map) {
        return map.getMap().getMapScreenMarkers();
    }

    static List<String> titles(MapView map) {
        List<String> t = new ArrayList<>();
        for (Marker m : markers(map)) t.add(m.getTitle());
        return t;
    }

    /** A finger's tap on a view at a point of it. */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static JSONArray buses(String route, String station) throws Exception {
        try (InputStream in = new URL(StandIns.server() + "/rallatia/BusService/Query_ByStationID/?RouteID=" + route
                + "&StationID=" + station).openStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(0).getJSONArray("RealtimeInfoList");
        }
    }

    /** The stations where the stand-in has buses of the route coming to the station. */
    static int stationsWithBuses(String route, String station) throws Exception {
        JSONArray buses = buses(route, station);
        Set<String> at = new HashSet<>();
        for (int i = 0; i < buses.length(); i++) at.add(buses.getJSONObject(i).getString("StationID"));
        return at.size();
    }

    /** The fewest stations any bus of the route still has to go to the station, by the stand-in; -1: none. */
    static int nearestBus(String route, String station) throws Exception {
        JSONArray buses = buses(route, station);
        int nearest = -1;
        for (int i = 0; i < buses.length(); i++) {
            int n = buses.getJSONObject(i).getInt("SpaceNum");
            if (nearest < 0 || n < nearest) nearest = n;
        }
        return nearest;
    }
}
