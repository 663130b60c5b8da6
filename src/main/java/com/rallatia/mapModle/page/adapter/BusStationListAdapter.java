/*
 * Binds each line at one station and fills the third text with arrival info that is fetched
 * lazily. The first bind stores an empty arrival in the row's own map and starts a request. The
 * reply writes into that same map and redraws the list, so the next bind shows the result.
 */
package com.rallatia.mapModle.page.adapter;

import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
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
public class BusStationListAdapter extends XAdapter<HashMap<String, Object>> {
	private final XBaseActivity activity;
	private final String stationId;

	public BusStationListAdapter(XBaseActivity activity, ArrayList<HashMap<String, Object>> list, String stationId) {
		super(activity, R.layout.dengche_shoucang_lishi, list);
		this.activity = activity;
		this.stationId = stationId;
	}

	@Override
	public void convert(XViewHolder helper, HashMap<String, Object> line) {
		helper.setText(R.id.dengche_shoucang_text1, line.get("lineName") + "")
				.setText(R.id.dengche_shoucang_text2, "开往：" + line.get("endStationName"));
		// The key is stored before the request starts. Rebinds while the request is pending
		// therefore show empty text and start no second request. A reply whose ret is not 1 leaves
		// the row empty, and the row is not asked again.
		if (!line.containsKey("arrival")) {
			line.put("arrival", "");
			queryArrival(line);
		}
		helper.setText(R.id.dengche_shoucang_text3, line.get("arrival") + "");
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
				// Keeps the bus with the smallest SpaceNum across all groups. On a tie, the first
				// one found stays.
				Map<String, Object> nearest = null;
				for (Object group : (ArrayList<?>) map.get("data")) {
					for (Object bus : (ArrayList<?>) ((Map<?, ?>) group).get("RealtimeInfoList")) {
						Map<String, Object> b = (Map<String, Object>) bus;
						if (nearest == null || Integer.parseInt(b.get("SpaceNum") + "") < Integer.parseInt(nearest.get("SpaceNum") + "")) {
							nearest = b;
						}
					}
				}
				// With no bus the row shows 暂无车辆. A SpaceNum of 0 shows ForeCastInfo1, and a
				// SpaceNum of 3 shows 还有3站.
				line.put("arrival", nearest == null ? "暂无车辆" : "0".equals(nearest.get("SpaceNum") + "")
						? nearest.get("ForeCastInfo1") + "" : "还有" + nearest.get("SpaceNum") + "站");
				notifyDataSetChanged();
			}
		});
	}
}
