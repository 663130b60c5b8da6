/* Stand-in for the AMap search SDK (stubs/amap): the bus routes between two points; callers pass it on
 * in intents. */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.StandInData;

import java.util.List;

public class BusRouteResult extends RouteResult implements Parcelable {
    private final List<BusPath> paths;

    BusRouteResult(RouteSearch.FromAndTo fromAndTo, List<BusPath> paths) {
        super(fromAndTo);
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
        dest.writeSerializable(this);
    }

    public static final Creator<BusRouteResult> CREATOR = StandInData.creator(BusRouteResult.class);
}
