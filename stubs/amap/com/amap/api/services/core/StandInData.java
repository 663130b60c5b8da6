/* Stand-in for the AMap SDK (stubs/amap): the data that the map maker's servers and the device would
 * give, read from /transit.json (the server stand-in's city: bus lines, stations and places), the
 * device position (system property ccelt.location "lat,lng", else the first station), distances, and
 * delivery of answers on the main looper like the SDK's callbacks. */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class StandInData {
    /** A station (address: its road, in its district) or a named place (address: its street address). */
    public static final class Place {
        public final String id, name, district, address;
        public final LatLonPoint point;

        Place(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            district = o.optString("district");
            address = o.has("road") ? o.getString("road") : o.getString("address");
            point = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
        }
    }

    public static final class Line {
        public final String id, name, start, end, first, last;
        public final float price;
        public final List<Place> stations = new ArrayList<>();

        Line(JSONObject o, Map<String, Place> byId) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            start = o.getString("start");
            end = o.getString("end");
            first = o.getString("first");
            last = o.getString("last");
            price = (float) o.getDouble("price");
            JSONArray s = o.getJSONArray("stations");
            for (int i = 0; i < s.length(); i++) stations.add(byId.get(s.getString(i)));
        }
    }

    /** Farther than this from every station, a point is outside the city. */
    private static final double CITY_RADIUS = 5000;

    public static final String city, citycode, province;
    public static final List<Place> stations = new ArrayList<>(), places = new ArrayList<>();
    public static final List<Line> lines = new ArrayList<>();

    static {
        try (InputStream in = StandInData.class.getResourceAsStream("/transit.json")) {
            JSONObject o = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            city = o.getString("city");
            citycode = o.getString("citycode");
            province = o.getString("province");
            Map<String, Place> byId = new HashMap<>();
            JSONArray a = o.getJSONArray("stations");
            for (int i = 0; i < a.length(); i++) {
                Place p = new Place(a.getJSONObject(i));
                stations.add(p);
                byId.put(p.id, p);
            }
            a = o.getJSONArray("pois");
            for (int i = 0; i < a.length(); i++) places.add(new Place(a.getJSONObject(i)));
            a = o.getJSONArray("lines");
            for (int i = 0; i < a.length(); i++) lines.add(new Line(a.getJSONObject(i), byId));
        } catch (IOException | JSONException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StandInData() {
    }

    /** The device position: ccelt.location as "lat,lng", else the first station. */
    public static double[] here() {
        String s = System.getProperty("ccelt.location");
        if (s == null) return new double[]{stations.get(0).point.getLatitude(), stations.get(0).point.getLongitude()};
        String[] v = s.split(",");
        return new double[]{Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())};
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
                + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** The nearest station of the city, or null outside it. */
    public static Place nearest(LatLonPoint p) {
        Place best = null;
        for (Place s : stations) if (best == null || distance(p, s.point) < distance(p, best.point)) best = s;
        return distance(p, best.point) > CITY_RADIUS ? null : best;
    }

    /** The address of a point: province, city, district, road and the station it is near; "" outside
     * the city. */
    public static String address(LatLonPoint p) {
        Place s = nearest(p);
        return s == null ? "" : province + city + s.district + s.address + "靠近" + s.name;
    }

    /** Whether a search's city (a name or the citycode; empty means any city) is this city. */
    public static boolean inCity(String c) {
        return c == null || c.isEmpty() || city.contains(c) || c.contains(city) || c.equals(citycode);
    }

    /** Stations and places whose name or address holds the keyword. */
    public static List<Place> named(String keyword) {
        List<Place> found = new ArrayList<>();
        for (List<Place> list : java.util.Arrays.asList(places, stations))
            for (Place p : list) if (p.name.contains(keyword) || p.address.contains(keyword)) found.add(p);
        return found;
    }

    /** Delivers an answer on the main looper, after the caller's current work. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
