/* Stand-in for the AMap search SDK (stubs/amap): bus station search; callers only declare it. */
package com.amap.api.services.busline;

public class BusStationSearch {
}
