/* Stand-in for the AMap search SDK (stubs/amap): the lines a bus line search found. */
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final List<BusLineItem> lines;

    BusLineResult(List<BusLineItem> lines) {
        this.lines = lines;
    }

    public List<BusLineItem> getBusLines() {
        return lines;
    }
}
