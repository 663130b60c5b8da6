/* Stand-in for the AMap search SDK (stubs/amap): the walk of a bus route step. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteBusWalkItem extends WalkPath {
    RouteBusWalkItem(LatLonPoint from, LatLonPoint to) {
        super(from, to);
    }
}
