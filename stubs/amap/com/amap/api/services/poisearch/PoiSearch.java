/* Stand-in for the AMap search SDK (stubs/amap): POI search by keyword in a city, a page of the stand-in's
 * places and stations, delivered on the main looper. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum = 1;

        /**
         * The stub ignores ctgr, whereas AMap limits the search to that place category.
         */
        public Query(String query, String ctgr, String city) {
            this.keyword = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        /** Numbers from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<StandInData.Place> found = StandInData.inCity(query.city) ? StandInData.named(query.keyword) : new ArrayList<>();
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            StandInData.Place p = found.get(i);
            page.add(new PoiItem(p.id, p.point, p.name, p.address));
        }
        PoiResult result = new PoiResult(query, page);
        StandInData.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
