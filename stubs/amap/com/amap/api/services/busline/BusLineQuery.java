/* Stand-in for the AMap search SDK (stubs/amap): a bus line search by name or id in a city. */
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType {BY_LINE_ID, BY_LINE_NAME}

    final String query, city;
    final SearchType type;
    int pageSize = 20, pageNumber = 1;

    public BusLineQuery(String query, SearchType type, String city) {
        this.query = query;
        this.type = type;
        this.city = city;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /** Numbers from 1; 0 (older callers) is the first page too. */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
