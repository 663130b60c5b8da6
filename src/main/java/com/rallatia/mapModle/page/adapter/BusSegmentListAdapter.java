package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.rendaTro.AMapUtil;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan's steps as rows: the start, each walk and each bus ride, the end.
 */
public class BusSegmentListAdapter extends BaseAdapter {
	private final Context context;
	private final String qidian, zhongdian;
	private final List<SchemeBusStep> steps = new ArrayList<>();

	public BusSegmentListAdapter(Context context, List<BusStep> busSteps, String qidian, String zhongdian) {
		this.context = context;
		this.qidian = qidian;
		this.zhongdian = zhongdian;
		SchemeBusStep start = new SchemeBusStep(null);
		start.setStart(true);
		steps.add(start);
		for (BusStep step : busSteps) {
			if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
				SchemeBusStep walk = new SchemeBusStep(step);
				walk.setWalk(true);
				steps.add(walk);
			}
			if (step.getBusLine() != null) {
				SchemeBusStep bus = new SchemeBusStep(step);
				bus.setBus(true);
				steps.add(bus);
			}
		}
		SchemeBusStep end = new SchemeBusStep(null);
		end.setEnd(true);
		steps.add(end);
	}

	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public Object getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dengche_shoucang_lishi, null);
		}
		SchemeBusStep step = steps.get(position);
		String title, detail = "";
		if (step.isStart()) {
			title = "起点：" + qidian;
		} else if (step.isEnd()) {
			title = "终点：" + zhongdian;
		} else if (step.isWalk()) {
			title = "步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance());
			detail = "约" + AMapUtil.getFriendlyTime((int) step.getWalk().getDuration());
		} else {
			RouteBusLineItem line = step.getBusLine();
			title = line.getBusLineName();
			detail = line.getDepartureBusStation().getBusStationName() + "上车，" + (line.getPassStationNum() + 1) + "站后在"
					+ line.getArrivalBusStation().getBusStationName() + "下车";
		}
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text1)).setText(title);
		TextView second = convertView.findViewById(R.id.dengche_shoucang_text2);
		second.setText(detail);
		second.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.dengche_shoucang_text3).setVisibility(View.GONE);
		return convertView;
	}
}
