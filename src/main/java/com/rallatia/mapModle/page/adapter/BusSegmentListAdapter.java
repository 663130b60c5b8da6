/*
 * Turns an AMap bus route's steps into display rows. steps() builds the list once in the
 * constructor, and convert picks the text by the row's flag. One step may yield a walk row, a bus
 * row, both or neither. The start and end rows carry no step and show the names given to the
 * constructor.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.rendaTro.AMapUtil;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.SchemeBusStep;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan's steps as rows: the start, each walk and each bus ride, the end.
 */
public class BusSegmentListAdapter extends XAdapter<SchemeBusStep> {
	private final String qidian, zhongdian;

	public BusSegmentListAdapter(Context context, List<BusStep> busSteps, String qidian, String zhongdian) {
		super(context, R.layout.dengche_shoucang_lishi, steps(busSteps));
		this.qidian = qidian;
		this.zhongdian = zhongdian;
	}

	/**
	 * A step gets no walk row when its walk is missing or 0 long, and no bus row when it has no
	 * bus line. For example, a 300 m walk plus a bus, then a bus alone, give start, walk, bus,
	 * bus, end. An empty list still gives start and end.
	 */
	private static List<SchemeBusStep> steps(List<BusStep> busSteps) {
		List<SchemeBusStep> steps = new ArrayList<>();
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
		return steps;
	}

	@Override
	public void convert(XViewHolder helper, SchemeBusStep step) {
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
			// Adding one counts the arrival stop as well, so 3 passed stations show as 4站后.
			detail = line.getDepartureBusStation().getBusStationName() + "上车，" + (line.getPassStationNum() + 1) + "站后在"
					+ line.getArrivalBusStation().getBusStationName() + "下车";
		}
		helper.setText(R.id.dengche_shoucang_text1, title)
				.setText(R.id.dengche_shoucang_text2, detail)
				.setImageViewVisible(R.id.dengche_shoucang_text2, !detail.isEmpty())
				.setImageViewVisible(R.id.dengche_shoucang_text3, false);
	}
}
