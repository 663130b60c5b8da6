/* Stand-in for the AMap search SDK (stubs/amap): a bus route, its steps and totals; callers pass it on
 * in intents. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path implements Parcelable {
    private final LatLonPoint from, to;
    private final List<RouteBusLineItem> rides;
    private final List<BusStep> steps = new ArrayList<>();
    private float cost, walkDistance;

    /** Walks from a point to each ride's departure, rides, and walks from the last arrival to the end. */
    BusPath(LatLonPoint from, LatLonPoint to, List<RouteBusLineItem> rides) {
        this.from = from;
        this.to = to;
        this.rides = rides;
        LatLonPoint at = from;
        double seconds = 0;
        for (RouteBusLineItem r : rides) {
            steps.add(new BusStep(walk(at, r.getDepartureBusStation().getLatLonPoint()), r));
            at = r.getArrivalBusStation().getLatLonPoint();
            distance += r.getDistance();
            seconds += r.getDuration();
            cost += r.line.price;
        }
        RouteBusWalkItem last = walk(at, to);
        if (last != null) steps.add(new BusStep(last, null));
        for (BusStep s : steps) {
            if (s.getWalk() == null) continue;
            walkDistance += s.getWalk().getDistance();
            seconds += s.getWalk().getDuration();
        }
        distance += walkDistance;
        // These totals come from straight-line walks at 1.2 m/s and ride lengths at bus speed,
        // whereas AMap gets them from its service.
        duration = Math.round(seconds);
    }

    private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
        RouteBusWalkItem w = new RouteBusWalkItem(from, to);
        return w.getDistance() > 0 ? w : null;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getCost() {
        return cost;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    int rides() {
        return rides.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The two ends and each ride's line and stations; the rest is worked out again from them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        from.writeToParcel(dest, flags);
        to.writeToParcel(dest, flags);
        dest.writeInt(rides.size());
        for (RouteBusLineItem r : rides) {
            dest.writeString(r.line.id);
            dest.writeInt(r.board);
            dest.writeInt(r.alight);
        }
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        public BusPath createFromParcel(Parcel in) {
            LatLonPoint from = LatLonPoint.CREATOR.createFromParcel(in), to = LatLonPoint.CREATOR.createFromParcel(in);
            List<RouteBusLineItem> rides = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                String id = in.readString();
                for (StandInData.Line l : StandInData.lines)
                    if (l.id.equals(id)) rides.add(new RouteBusLineItem(l, in.readInt(), in.readInt()));
            }
            return new BusPath(from, to, rides);
        }

        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
