/*
 * Fills rows of three text fields from maps keyed "preSettle1", "preSettle2" and "preSettle3",
 * reusing row views through a ViewHolder tag. The first two values go straight to their TextViews.
 * The third falls back to a fixed "data updating" message when its value is null.
 */
package com.rallatia.ccelt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class Dengche_shoucang_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * The list is held by reference, so the caller must call notifyDataSetChanged after changing
	 * it.
	 */
	public Dengche_shoucang_Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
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

	private class ViewHolder {
		TextView text1, text2, text3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder = null;
		// Inflation and the three findViewById lookups happen only for a new row; recycled rows
		// get their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.dengche_shoucang_lishi, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.dengche_shoucang_text1);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.dengche_shoucang_text2);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.dengche_shoucang_text3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// LineName
		String lineName = (String) list.get(position).get("preSettle1");
		holder.text1.setText(lineName);
		// LineDestination;
		String endStationName = (String) list.get(position).get("preSettle2");
		holder.text2.setText(endStationName);
		// 数据更新中
		String stationname = (String) list.get(position).get("preSettle3");
		// A missing key and a stored null both come back as null and get the fallback text; an
		// empty string is shown as is, leaving the field blank.
		if(stationname == null){
			holder.text3.setText("数据正在更新中");
		}else{
			holder.text3.setText(stationname);
		}
		return convertView;
	}

}
