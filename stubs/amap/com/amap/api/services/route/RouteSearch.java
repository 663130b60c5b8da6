/* Stand-in for the AMap search SDK (stubs/amap): route planning answered on the main looper. Walks and
 * drives go straight (1.2 and 10 m/s); bus routes ride the stand-in's lines: a line with stations near
 * both ends, else two lines that share a station. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteSearch {
    public static final int WalkDefault = 0;
    /** The farthest walk to or from a bus station, metres. */
    private static final double NEAR = 1000;
    private static final int MAX_PATHS = 5;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        /** A default, for the older callers that don't implement it; the stand-in plans no rides. */
        default void onRideRouteSearched(RideRouteResult result, int errorCode) {
        }
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /**
         * The stub ignores mode, avoidpolygons and avoidRoad, whereas AMap plans the drive by that
         * strategy and keeps clear of those areas and that road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            passedBy = passedByPoints == null ? Collections.<LatLonPoint>emptyList() : passedByPoints;
        }
    }

    /** mode: 1 cheapest, 2 fewest changes, 3 least walking, else fastest. */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;

        /**
         * The stub ignores nightflag, whereas AMap takes night buses into account when it is 1.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightflag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo ft = query.fromAndTo;
        WalkRouteResult result = new WalkRouteResult(ft, Collections.singletonList(new WalkPath(ft.getFrom(), ft.getTo())));
        StandInData.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.getFrom());
        stops.addAll(query.passedBy);
        stops.add(query.fromAndTo.getTo());
        DriveRouteResult result = new DriveRouteResult(query.fromAndTo, Collections.singletonList(new DrivePath(stops)));
        StandInData.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.fromAndTo.getFrom(), to = query.fromAndTo.getTo();
        List<BusPath> paths = new ArrayList<>();
        if (StandInData.inCity(query.city)) {
            for (StandInData.Line a : StandInData.lines) {
                int board = nearest(a, from), alight = nearest(a, to);
                if (board != alight && near(a, board, from) && near(a, alight, to))
                    paths.add(new BusPath(from, to, Collections.singletonList(new RouteBusLineItem(a, board, alight))));
            }
            if (paths.isEmpty()) transfers(from, to, paths);
        }
        Comparator<BusPath> order;
        switch (query.mode) {
            case 1: order = (p, q) -> Float.compare(p.getCost(), q.getCost()); break;
            case 2: order = (p, q) -> Integer.compare(p.rides(), q.rides()); break;
            case 3: order = (p, q) -> Float.compare(p.getWalkDistance(), q.getWalkDistance()); break;
            // AMap's modes 4 (most comfortable) and 5 (no subway) also land here, so the stub
            // sorts them by duration alone.
            default: order = (p, q) -> 0;
        }
        paths.sort(order.thenComparing((p, q) -> Long.compare(p.getDuration(), q.getDuration())));
        BusRouteResult result = new BusRouteResult(from, to, new ArrayList<>(paths.subList(0, Math.min(MAX_PATHS, paths.size()))));
        StandInData.post(() -> {
            if (listener != null) listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /** Paths on line a from near the start to a station it shares with line b, then on b to near the end. */
    private static void transfers(LatLonPoint from, LatLonPoint to, List<BusPath> paths) {
        for (StandInData.Line a : StandInData.lines) {
            int board = nearest(a, from);
            if (!near(a, board, from)) continue;
            for (StandInData.Line b : StandInData.lines) {
                int alight = nearest(b, to);
                if (a == b || !near(b, alight, to)) continue;
                for (int i = 0; i < a.stations.size(); i++) {
                    int j = b.stations.indexOf(a.stations.get(i));
                    if (j < 0 || i == board || j == alight) continue;
                    List<RouteBusLineItem> rides = new ArrayList<>();
                    rides.add(new RouteBusLineItem(a, board, i));
                    rides.add(new RouteBusLineItem(b, j, alight));
                    paths.add(new BusPath(from, to, rides));
                }
            }
        }
    }

    private static int nearest(StandInData.Line line, LatLonPoint p) {
        int best = 0;
        for (int i = 1; i < line.stations.size(); i++)
            if (StandInData.distance(p, line.stations.get(i).point) < StandInData.distance(p, line.stations.get(best).point)) best = i;
        return best;
    }

    private static boolean near(StandInData.Line line, int station, LatLonPoint p) {
        return StandInData.distance(p, line.stations.get(station).point) <= NEAR;
    }
}
