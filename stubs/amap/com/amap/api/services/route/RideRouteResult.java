/* Stand-in for the AMap search SDK (stubs/amap): a riding route result; callers only receive the type. */
package com.amap.api.services.route;

public class RideRouteResult {
}
