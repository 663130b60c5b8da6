/*
 * Binds each suggested place to a one-line row that shows only its name. The point the bean
 * carries is not used here.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.Activity;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.AssociateBean;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.ArrayList;

/**
 * Places to pick as a transfer's start or end, by name.
 */
public class AssociateAdapter extends XAdapter<AssociateBean> {

	public AssociateAdapter(Activity activity, ArrayList<AssociateBean> list) {
		// This is the same row layout as SwitchRouteHistoryAdapter, which fills the same text
		// view.
		super(activity, R.layout.item_bus_segment_ex2, list);
	}

	@Override
	public void convert(XViewHolder helper, AssociateBean item) {
		helper.setText(R.id.bus_line_station_name2, item.getAddressName());
	}
}
