/* Stand-in for the AMap search SDK (stubs/amap): the walking routes between two points. */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.FromAndTo fromAndTo, List<WalkPath> paths) {
        super(fromAndTo.getFrom(), fromAndTo.getTo());
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
