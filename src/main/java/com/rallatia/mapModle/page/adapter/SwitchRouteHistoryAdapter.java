/*
 * Shows each earlier search as one line, so start A and end B read A → B. It uses the same row
 * layout as AssociateAdapter.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.Activity;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.TransferBean;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;

/**
 * Earlier transfer searches: start → end.
 */
public class SwitchRouteHistoryAdapter extends XAdapter<TransferBean> {

	public SwitchRouteHistoryAdapter(Activity activity, List<TransferBean> list) {
		super(activity, R.layout.item_bus_segment_ex2, list);
	}

	@Override
	public void convert(XViewHolder helper, TransferBean bean) {
		helper.setText(R.id.bus_line_station_name2, bean.getQidian() + " → " + bean.getZhongdian());
	}
}
