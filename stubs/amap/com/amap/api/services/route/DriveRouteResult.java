/* Stand-in for the AMap search SDK (stubs/amap): the driving routes between two points. */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(RouteSearch.FromAndTo fromAndTo, List<DrivePath> paths) {
        super(fromAndTo.getFrom(), fromAndTo.getTo());
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
