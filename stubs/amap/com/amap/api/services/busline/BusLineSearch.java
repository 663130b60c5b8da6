/* Stand-in for the AMap search SDK (stubs/amap): bus line search, answered from the stand-in's data. */
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }

    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        List<BusLineItem> found = new ArrayList<>();
        if (StandInData.inCity(query.city))
            for (StandInData.Line l : StandInData.lines)
                if (query.type == BusLineQuery.SearchType.BY_LINE_ID ? l.id.equals(query.query) : l.name.contains(query.query))
                    found.add(new BusLineItem(l));
        int from = Math.max(query.pageNumber - 1, 0) * query.pageSize;
        final BusLineResult result = new BusLineResult(new ArrayList<>(
                found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size()))));
        StandInData.post(() -> {
            // The rCode is always success here, even when nothing matched, while the SDK reports
            // failures through other codes.
            if (listener != null) listener.onBusLineSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
