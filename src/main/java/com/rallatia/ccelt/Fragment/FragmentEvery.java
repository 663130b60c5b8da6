/*
 * Runs two chained AMap searches and lists the outcome. onCreateView geocodes the zhongdian text
 * in the city 昆明. onGeocodeSearched takes the first match as the end point and asks for bus routes
 * from (lat, lon) in the given mode. onBusRouteSearched stores the result and fills the list. The
 * search always starts at the coordinate pair, and qidian is only carried along to the detail
 * screen.
 */
package com.rallatia.ccelt.Fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jalveDex.ToastUtil;
import com.rallatia.ccelt.Activity.Jutiluxian_listview_activity;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.adapter.BusResultListAdapter;

/**
 * One tab of the route list: the bus routes of one mode from the point (lat, lon) to the place named
 * zhongdian. A row opens that route's segments.
 */
public class FragmentEvery extends Fragment implements GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener {
    private String qidian;
    private String zhongdian;
    private int mode;
    private double lat;
    private double lon;
    /**
     * Cached, so later onCreateView calls on the same instance return it without repeating the
     * searches.
     */
    private View view;
    private ListView listView;
    /**
     * Null until the route search returns; the list has no adapter before then, so no row can be
     * tapped while it is null.
     */
    private BusRouteResult result;

    /** The one the system calls when it restores the page: its search comes from the arguments. */
    public FragmentEvery() {
    }

    /**
     * Puts everything in the arguments rather than fields, so the no-argument constructor used on
     * restore yields the same search.
     */
    public FragmentEvery(String qidian, String zhongdian, int mode, double lat, double lon) {
        Bundle args = new Bundle();
        args.putString("qidian", qidian);
        args.putString("zhongdian", zhongdian);
        args.putInt("mode", mode);
        args.putDouble("lat", lat);
        args.putDouble("lon", lon);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            qidian = getArguments().getString("qidian");
            zhongdian = getArguments().getString("zhongdian");
            mode = getArguments().getInt("mode");
            lat = getArguments().getDouble("lat");
            lon = getArguments().getDouble("lon");
            view = inflater.inflate(R.layout.luxian_listview_layout, container, false);
            listView = view.findViewById(R.id.luxian_list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(getActivity(), Jutiluxian_listview_activity.class);
                    // The row position indexes the result's path list, so the rows must follow
                    // that list's order.
                    intent.putExtra("bus_path", result.getPaths().get(position));
                    intent.putExtra("bus_result", result);
                    intent.putExtra("qidian", qidian);
                    intent.putExtra("zhongdian", zhongdian);
                    startActivity(intent);
                }
            });
            try {
                GeocodeSearch search = new GeocodeSearch(getActivity());
                search.setOnGeocodeSearchListener(this);
                search.getFromLocationNameAsyn(new GeocodeQuery(zhongdian, "昆明"));
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // rCode is not read; a null or empty result counts as no destination and ends the chain
        // with a toast.
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList().isEmpty()) {
            ToastUtil.show(getActivity(), "未找到终点");
            return;
        }
        // Only the first geocode match is used, even when the name matches several places.
        LatLonPoint end = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
        try {
            RouteSearch routeSearch = new RouteSearch(getActivity());
            routeSearch.setRouteSearchListener(this);
            // The last argument is the night-bus flag, left at 0.
            routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(
                    new RouteSearch.FromAndTo(new LatLonPoint(lat, lon), end), mode, "昆明", 0));
        } catch (AMapException e) {
            // On failure nothing is shown and the list stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // A result arriving after the fragment has left its activity is dropped, since the adapter
        // needs a context; errorCode is not read.
        if (busRouteResult == null || getActivity() == null) {
            return;
        }
        // Stored before the adapter is set, so the click handler reads the same result the rows
        // are built from.
        result = busRouteResult;
        listView.setAdapter(new BusResultListAdapter(getActivity(), result));
    }

    /**
     * The geocode and route listener interfaces require these; no reverse-geocode, drive or walk
     * search is ever started here.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
    }
}
