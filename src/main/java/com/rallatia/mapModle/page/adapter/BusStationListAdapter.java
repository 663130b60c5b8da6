package com.rallatia.mapModle.page.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lines that stop at a station: name, where each goes, and how far its nearest bus is from the
 * station, asked of the real-time service once a row.
 */
public class BusStationListAdapter extends BaseAdapter {
	private final XBaseActivity activity;
	private final ArrayList<HashMap<String, Object>> list;
	private final String stationId;

	public BusStationListAdapter(XBaseActivity activity, ArrayList<HashMap<String, Object>> list, String stationId) {
		this.activity = activity;
		this.list = list;
		this.stationId = stationId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.dengche_shoucang_lishi, null);
		}
		HashMap<String, Object> line = list.get(position);
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text1)).setText(line.get("lineName") + "");
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text2)).setText("开往：" + line.get("endStationName"));
		if (!line.containsKey("arrival")) {
			line.put("arrival", "");
			queryArrival(line);
		}
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text3)).setText(line.get("arrival") + "");
		return convertView;
	}

	/** The nearest of the line's buses that have not yet passed the station. */
	private void queryArrival(final HashMap<String, Object> line) {
		RequestUtil.threadLineRun(activity, WebUtil.newUrl + "BusService/Query_ByStationID/?RouteID=" + line.get("lineNumber")
				+ "&StationID=" + stationId, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> map) {
				if (!"1".equals(map.get("ret") + "")) {
					return;
				}
				Map<String, Object> nearest = null;
				for (Object group : (ArrayList<?>) map.get("data")) {
					for (Object bus : (ArrayList<?>) ((Map<?, ?>) group).get("RealtimeInfoList")) {
						Map<String, Object> b = (Map<String, Object>) bus;
						if (nearest == null || Integer.parseInt(b.get("SpaceNum") + "") < Integer.parseInt(nearest.get("SpaceNum") + "")) {
							nearest = b;
						}
					}
				}
				line.put("arrival", nearest == null ? "暂无车辆" : "0".equals(nearest.get("SpaceNum") + "")
						? nearest.get("ForeCastInfo1") + "" : "还有" + nearest.get("SpaceNum") + "站");
				notifyDataSetChanged();
			}
		});
	}
}
