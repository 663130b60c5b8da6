/* Server stand-in (stubs/server): the bus lines and stations of the city (data/transit.json), for
 * waiting for a bus, favourites and transfer planning. Each line runs both ways: its routes are
 * numbered "<line id>_0" (start to end) and "<line id>_1" (back). Buses leave each route's first
 * station every HEADWAY minutes from the first-bus to the last-bus time, drive at SPEED and wait
 * DWELL seconds at each station; the real-time service places them by the server's clock (the time
 * of day in the setting `ccelt.clock` "HH:mm", which stops the clock, else the local time).
 * Favourites and search history are kept per user. (The walk to an order's boarding station,
 * bus/linestart, is answered by CustomBusModule, which keeps the orders.) */
package stub.server;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BusModule implements StubServer.Module {
    /**
     * Both values are seconds: a bus leaves every 600 s (10 minutes) and waits 30 s at each
     * station, including the first.
     */
    static final int HEADWAY = 10 * 60, DWELL = 30;
    /** Metres a second. */
    static final double SPEED = 6;

    /** A line one way: its stations in order and when a bus that leaves the first gets to each. */
    static final class Route {
        /**
         * The one line map from transit.json, shared by both directions; name, first/last times
         * and price are read from it.
         */
        final Map<String, Object> line;
        final String number, direction;
        final List<Map<String, Object>> stations = new ArrayList<>();
        /**
         * Runs parallel to stations: arrive.get(i) is the second, counted from leaving the first
         * station, at which a bus reaches station i.
         */
        final List<Integer> arrive = new ArrayList<>();

        Route(Map<String, Object> line, int direction, Map<String, Map<String, Object>> byId) {
            this.line = line;
            this.direction = String.valueOf(direction);
            number = line.get("id") + "_" + direction;
            List<?> ids = (List<?>) line.get("stations");
            // Direction 0 keeps the file's station order; any other value reverses it, so ids [A,
            // B, C] become C, B, A.
            for (int i = 0; i < ids.size(); i++) stations.add(byId.get(ids.get(direction == 0 ? i : ids.size() - 1 - i)));
            double t = 0;
            for (int i = 0; i < stations.size(); i++) {
                // Each leg adds the wait at the previous station and the drive to this one; two
                // stations 600 m apart give 30 + 600 / 6 = 130 s. The total t stays unrounded, so
                // rounding does not build up along the route.
                if (i > 0) t += DWELL + metres(stations.get(i - 1), stations.get(i)) / SPEED;
                arrive.add((int) Math.round(t));
            }
        }

        String name() {
            return (String) line.get("name");
        }

        String start() {
            return (String) stations.get(0).get("name");
        }

        String end() {
            return (String) stations.get(stations.size() - 1).get("name");
        }

        /**
         * The first matching position, or -1 when the route does not stop there.
         */
        int indexOf(String stationId) {
            for (int i = 0; i < stations.size(); i++) if (stations.get(i).get("id").equals(stationId)) return i;
            return -1;
        }

        /** The route's buses on the way to station q at a time of day (seconds): where each is and how
         * many stations it has still to go, nearest first. */
        List<Map<String, Object>> buses(int q, int now) {
            List<Map<String, Object>> found = new ArrayList<>();
            // The second at which a bus leaves the last station; later on it is off the route and
            // is not listed.
            int last = arrive.get(arrive.size() - 1) + DWELL;
            // One pass per departure from first to last inclusive: first "06:00" and last "06:20"
            // give departures at 21600, 22200 and 22800 s.
            for (int left = seconds(line.get("first")); left <= seconds(line.get("last")); left += HEADWAY) {
                // t is how long this bus has been on the road; below zero it has not left yet.
                int t = now - left;
                if (t < 0 || t >= last) continue;
                int at = 0;
                while (at + 1 < arrive.size() && arrive.get(at + 1) <= t) at++;
                // While the bus is within DWELL of reaching station at, it is still standing
                // there.
                boolean there = t < arrive.get(at) + DWELL;
                int next = there ? at : at + 1;
                // next is the station the bus stands at or drives towards; buses already past q
                // are skipped. With arrive [0, 130, 260] and q = 2, t = 140 gives next 1, one
                // station to go, "已到达"; t = 200 gives next 2, none to go, "即将到站".
                if (next > q) continue;
                found.add(Json.map("StationID", stations.get(next).get("id"), "SpaceNum", q - next,
                        "ForeCastInfo1", there ? "已到达" : "即将到站"));
            }
            found.sort(Comparator.comparingInt(b -> (Integer) b.get("SpaceNum")));
            return found;
        }
    }

    /**
     * Keyed by station id, in transit.json's order, which later fixes which station wins ties by
     * name.
     */
    private final Map<String, Map<String, Object>> stations = new LinkedHashMap<>();
    /**
     * Two routes per line, direction 0 then 1, in the order of the file's lines.
     */
    private final List<Route> routes = new ArrayList<>();
    /**
     * Per user id; the lists are copy-on-write so requests can read and change them at once.
     */
    private final Map<String, List<Map<String, Object>>> favourites = new ConcurrentHashMap<>();
    /**
     * Search texts per user id; anonymous searches all go under the key "".
     */
    private final Map<String, List<String>> history = new ConcurrentHashMap<>();

    BusModule() {
        Map<String, Object> city = StubServer.data("/transit.json");
        for (Object s : (List<?>) city.get("stations")) stations.put((String) ((Map<?, ?>) s).get("id"), cast(s));
        for (Object l : (List<?>) city.get("lines")) {
            routes.add(new Route(cast(l), 0, stations));
            routes.add(new Route(cast(l), 1, stations));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    static double metres(Map<String, Object> a, Map<String, Object> b) {
        return metres(num(a.get("lat")), num(a.get("lng")), num(b.get("lat")), num(b.get("lng")));
    }

    /**
     * Great-circle distance by the haversine formula on a mean Earth radius in metres; min(1, h)
     * keeps asin's argument in range when rounding pushes h just above 1.
     */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
                + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static double num(Object o) {
        // Takes numbers from the JSON data and numeric strings from request parameters alike.
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    /**
     * "HH:mm" to seconds of the day, e.g. "07:30" gives 7·3600 + 30·60 = 27000; any part after the
     * minutes is ignored.
     */
    static int seconds(Object hhmm) {
        String[] t = String.valueOf(hhmm).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60;
    }

    /** The time of day in seconds: `ccelt.clock` where it is set, else now. */
    static int now() {
        String c = System.getProperty("ccelt.clock");
        // The property is read on every call, so setting it while the server runs moves the frozen
        // clock from the next request on.
        return c != null ? seconds(c) : LocalTime.now().toSecondOfDay();
    }

    private Route route(String number) {
        // Route numbers look like "<line id>_0" or "<line id>_1"; an unknown number gives null.
        for (Route r : routes) if (r.number.equals(number)) return r;
        return null;
    }

    /** The lines through a station, without the routes that end there. */
    private List<Route> through(String stationId) {
        List<Route> found = new ArrayList<>();
        for (Route r : routes) {
            int i = r.indexOf(stationId);
            // A route whose last station this is can take no one further, so it is left out.
            if (i >= 0 && i < r.stations.size() - 1) found.add(r);
        }
        return found;
    }

    private static Map<String, Object> routeRow(Route r) {
        return Json.map("lineName", r.name(), "lineNumber", r.number, "routeDirection", r.direction,
                "startStationName", r.start(), "endStationName", r.end(), "startTime", r.line.get("first"), "endTime", r.line.get("last"));
    }

    private static Map<String, Object> typed(List<?> data) {
        // type is 0 for an empty list and 1 otherwise; the list is sent either way.
        return StubServer.ok(Json.map("type", data.isEmpty() ? 0 : 1, "data", data));
    }

    @Override
    public void register(StubServer server) {
        server.on("bus/searchNearbyStation", r -> {
            // The radius parameter is in kilometres and defaults to 0.5, i.e. 500 m.
            double lat = num(r.param("lat")), lng = num(r.param("lng")), radius = num(r.param("radius", "0.5")) * 1000;
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> s : stations.values()) {
                double d = metres(lat, lng, num(s.get("lat")), num(s.get("lng")));
                if (d > radius) continue;
                List<String> names = new ArrayList<>();
                // Both directions share a line name, so each name is listed once per station.
                for (Route rt : routes) if (rt.indexOf((String) s.get("id")) >= 0 && !names.contains(rt.name())) names.add(rt.name());
                near.add(Json.map("stationId", s.get("id"), "stationName", s.get("name"), "stationLat", s.get("lat"),
                        "stationLng", s.get("lng"), "gpsLat", s.get("lat"), "gpsLng", s.get("lng"),
                        "lineNames", String.join(",", names), "distance", (int) Math.round(d)));
            }
            // Nearest first, by distance rounded to whole metres.
            near.sort(Comparator.comparingInt(s -> (Integer) s.get("distance")));
            return typed(near);
        });
        server.on("bus/getlines", r -> {
            Map<String, Object> at = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> s : stations.values()) {
                if (!s.get("name").equals(r.param("stationName"))) continue;
                // Without gpsLat every station of that name scores 0, and since only a strictly
                // smaller distance replaces the pick, the first such station in file order is
                // kept.
                double d = r.param("gpsLat") == null ? 0 : metres(s, Json.map("lat", r.param("gpsLat"), "lng", r.param("gpsLng")));
                if (d < best) {
                    best = d;
                    at = s;
                }
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            // An unknown station name gives an empty list and type 0.
            if (at != null) for (Route rt : through((String) at.get("id"))) lines.add(routeRow(rt));
            return typed(lines);
        });
        server.on("bus/singleLine", r -> {
            Route rt = route(r.param("lineNumber"));
            // Unknown route: type 0 with no data field.
            if (rt == null) return StubServer.ok(Json.map("type", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : rt.stations)
                list.add(Json.map("stationId", s.get("id"), "stationName", s.get("name"),
                        "point", Json.map("latitude", s.get("lat"), "longitude", s.get("lng"))));
            Map<String, Object> data = routeRow(rt);
            data.put("price", rt.line.get("price"));
            data.put("stations", list);
            return StubServer.ok(Json.map("type", 1, "data", data));
        });
        // Answers a bare list rather than an ok envelope: one group when the route exists, none
        // otherwise; a station not on the route gives an empty RealtimeInfoList.
        server.on("BusService/Query_ByStationID/", r -> {
            Route rt = route(r.param("RouteID"));
            List<Object> groups = new ArrayList<>();
            if (rt != null) {
                int q = rt.indexOf(r.param("StationID"));
                groups.add(Json.map("RealtimeInfoList", q < 0 ? new ArrayList<>() : rt.buses(q, now())));
            }
            return groups;
        });
        server.on("bus/searchbykey", r -> {
            String key = r.param("keyword", "");
            List<Map<String, Object>> found = new ArrayList<>(), lines = new ArrayList<>();
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> s : stations.values())
                if (((String) s.get("name")).contains(key) && !names.contains(s.get("name"))) {
                    names.add(s.get("name"));
                    found.add(Json.map("stationName", s.get("name"), "stationId", s.get("id"), "gpsLat", s.get("lat"), "gpsLng", s.get("lng")));
                }
            for (Route rt : routes) if (rt.name().contains(key)) lines.add(routeRow(rt));
            return StubServer.ok(Json.map("type", found.isEmpty() && lines.isEmpty() ? 0 : 1, "stations", found, "lines", lines));
        });
        server.on("bus/savesearchhistory", r -> {
            Users.User u = server.users.of(r);
            history.computeIfAbsent(u == null ? "" : u.id, k -> new CopyOnWriteArrayList<>()).add(r.param("content", ""));
            return StubServer.ok(null);
        });
        server.on("bus/comparestation", r -> {
            // The plans come back as sent, with flags added in place.
            List<Object> plans = (List<Object>) Json.parse(r.param("param", "[]"));
            for (Object p : plans) {
                boolean valid = true;
                // A plan with no subPlans keeps valid true.
                for (Object o : (List<?>) cast(p).getOrDefault("subPlans", new ArrayList<>())) {
                    Map<String, Object> sub = cast(o);
                    for (String end : new String[]{"getOn", "getOff"}) {
                        // A missing getOn or getOff gives a null name, which onLine never matches,
                        // so that end is marked "0" and the plan invalid.
                        boolean on = onLine((String) sub.get("lineName"), sub.get(end) == null ? null : cast(sub.get(end)).get("stationName"));
                        sub.put(end + "IsExist", on ? "1" : "0");
                        valid &= on;
                    }
                }
                cast(p).put("isValid", valid ? "1" : "0");
            }
            return StubServer.ok(Json.map("data", plans));
        });
        server.on("bus/isCollect", r -> {
            Users.User u = server.users.of(r);
            // Code 4 is this module's answer for a missing or expired login.
            if (u == null) return StubServer.fail(4, "登录已失效，请重新登录");
            return StubServer.ok(Json.map("type", find(u, r) == null ? 0 : 1));
        });
        server.on("bus/collect", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return StubServer.fail(4, "登录已失效，请重新登录");
            List<Map<String, Object>> mine = favourites.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
            Map<String, Object> f = find(u, r);
            // opr "1" removes; type is 1 only when the favourite existed and was removed.
            if ("1".equals(r.param("opr"))) return StubServer.ok(Json.map("type", f != null && mine.remove(f) ? 1 : 0));
            // Saving a favourite already held adds nothing but still answers type 1.
            if (f == null) {
                boolean station = "1".equals(r.param("mark"));
                // Stations are stored under their id and lines under their route number, the same
                // keys find() matches on.
                mine.add(Json.map("mark", station ? 1 : 0,
                        "name", station ? r.param("stationName") : r.param("lineName"),
                        "number", station ? r.param("stationId") : r.param("lineNumber"),
                        "routeDirection", r.param("routeDirection", ""), "currStationName", r.param("currStationName", ""),
                        "endStationName", r.param("endStationName", ""),
                        "stationLat", r.param("stationLat", ""), "stationLng", r.param("stationLng", "")));
            }
            return StubServer.ok(Json.map("type", 1));
        });
        server.on("bus/getCollect", r -> {
            Users.User u = server.users.of(r);
            if (u == null) return StubServer.fail(4, "登录已失效，请重新登录");
            // A user with no favourites gets type 0 and an empty list.
            return typed(favourites.getOrDefault(u.id, new ArrayList<>()));
        });
    }

    /** The user's favourite that a request names: a station by id (mark 1) or a route by number. */
    private Map<String, Object> find(Users.User u, Request r) {
        boolean station = "1".equals(r.param("mark"));
        String number = station ? r.param("stationId") : r.param("lineNumber");
        for (Map<String, Object> f : favourites.getOrDefault(u.id, new ArrayList<>()))
            if (f.get("mark").equals(station ? 1 : 0) && Objects.equals(f.get("number"), number)) return f;
        return null;
    }

    /** Whether a line of that name stops at a station of that name. */
    private boolean onLine(String lineName, Object stationName) {
        // Lines are matched by name, so a station on either direction counts.
        for (Route rt : routes)
            if (rt.name().equals(lineName))
                for (Map<String, Object> s : rt.stations) if (s.get("name").equals(stationName)) return true;
        return false;
    }
}
