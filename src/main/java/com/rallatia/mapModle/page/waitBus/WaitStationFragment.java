/*
 * Lists bus stations near the last known location and opens WaitStationBusListActivity for the
 * tapped one. The fetch is started by onHiddenChanged, not by onCreateView. Each time the fragment
 * becomes visible it shows the empty hint if there is no location fix or an earlier search found
 * nothing. Otherwise it calls getData, but only while the list is still empty. Results go into
 * datalist, which the adapter holds, and isnoData remembers an empty result so later showings skip
 * the request.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.WaitStationAdapter;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WaitStationFragment extends XBaseFragment {
	private ListView listview;
	private View view;
	private WaitStationAdapter adapter = null;
	/**
	 * The adapter is built on this list, so results are copied into it rather than assigned.
	 */
	private ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
	private LinearLayout noData;
	/**
	 * This becomes true once the server answers with a non-"1" type. Nothing shown resets it, so
	 * every later showing displays the hint without fetching.
	 */
	boolean  isnoData=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.dengche_zhandian_layout, container,
				false);
		listview = (ListView) view.findViewById(R.id.listview);
		noData = (LinearLayout) view.findViewById(R.id.no_data);
		adapter = new WaitStationAdapter(getActivity(), datalist);
		listview.setAdapter(adapter);
		return view;
	}
	private void getData(){
			// Latitude and longitude both 0 are treated as having no fix.
			if(Constants.latitude == 0 && Constants.longitude == 0){
				noData.setVisibility(View.VISIBLE);
			}else{
			RequestBody requestBody = new RequestBody();
			requestBody.setShowProgress(true);
			// Values are sent as strings, for example a latitude of 31.2 becomes "31.2".
			requestBody.setParam("radius", "500");
			requestBody.setParam("lat", "" + Constants.latitude);
			requestBody.setParam("lng", "" + Constants.longitude);
			HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.searchNearbyStation, new ServerResponseListener() {
				@Override
				public void response(ResponseBody response) {
					// Only code 1 is handled, so other codes leave the list and the hint
					// unchanged.
					if (response.getCode() == 1) {
						Map<String, Object> map = response.getMap();
						if (map.containsKey("type") && "" +map.get("type") != null && (map.get("type") +"").equals("1")) {
							noData.setVisibility(View.GONE);
							ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) map.get("data");
							datalist.clear();
							datalist.addAll(data);
							notifyAdapter();
							// The click listener is attached only after rows arrive.
							setlister();
						} else {
							// The list is emptied so no stale rows remain behind the hint.
							noData.setVisibility(View.VISIBLE);
							datalist.clear();
							isnoData = true;
							notifyAdapter();
						}
					}
				}
				
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// 如果现在没有定位结果，那么显示提示
			if(Constants.latitude == 0 && Constants.longitude == 0  || isnoData){
				noData.setVisibility(View.VISIBLE);
				return;
			}
			// The empty-list check stops a refetch on every showing, so loaded stations stay until
			// the list is cleared.
			if(datalist.size() == 0){
				getData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
		System.out.println("=====!!!!!====>" );
	}

	private void setlister() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						WaitStationBusListActivity.class);
				// These keys match what WaitStationBusListActivity reads. Because of + "", the
				// coordinates are never null here, but a missing stationId arrives as "null" and
				// so skips the activity's empty-string default.
				intent.putExtra("bus_name", (String) datalist.get(position).get("stationName"));
				intent.putExtra("gpsLng", datalist.get(position).get("gpsLng") + "");
				intent.putExtra("gpsLat", datalist.get(position).get("gpsLat") + "");
				intent.putExtra("stationId", datalist.get(position).get("stationId") + "");
				startActivity(intent);

			}
		});
	}

}
