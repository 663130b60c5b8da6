/* Stand-in for the AMap search SDK (stubs/amap): the bus routes between two points; callers pass it on
 * in intents. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult implements Parcelable {
    private final List<BusPath> paths;

    BusRouteResult(LatLonPoint start, LatLonPoint target, List<BusPath> paths) {
        super(start, target);
        this.paths = paths;
    }

    public List<BusPath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the two ends and the paths are written, in the order createFromParcel reads them
        // back; the SDK's result also carries a taxi cost.
        getStartPos().writeToParcel(dest, flags);
        getTargetPos().writeToParcel(dest, flags);
        dest.writeTypedList(paths);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        public BusRouteResult createFromParcel(Parcel in) {
            LatLonPoint start = LatLonPoint.CREATOR.createFromParcel(in), target = LatLonPoint.CREATOR.createFromParcel(in);
            return new BusRouteResult(start, target, in.createTypedArrayList(BusPath.CREATOR));
        }

        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
