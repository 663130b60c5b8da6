package com.rallatia.mapModle.page.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.AssociateBean;

import java.util.ArrayList;

/**
 * Places to pick as a transfer's start or end, by name.
 */
public class AssociateAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<AssociateBean> list;

	public AssociateAdapter(Activity activity, ArrayList<AssociateBean> list) {
		this.activity = activity;
		this.list = list;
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
			convertView = View.inflate(activity, R.layout.item_bus_segment_ex2, null);
		}
		((TextView) convertView.findViewById(R.id.bus_line_station_name2)).setText(list.get(position).getAddressName());
		return convertView;
	}
}
