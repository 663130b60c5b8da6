/* Stand-in for the AMap search SDK (stubs/amap): a bus station search query; callers only declare it. */
package com.amap.api.services.busline;

public class BusStationQuery {
}
