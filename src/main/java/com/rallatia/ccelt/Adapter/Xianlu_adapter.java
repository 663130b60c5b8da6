/*
 * Shows the stations of one route as a vertical list. Each row has the station name, a connecting
 * line image and a marker image. The line is hidden on the last row, and the marker appears only
 * on rows whose name equals the station name given to the constructor. Both images have their
 * visibility set on every bind, because a reused row would otherwise keep the state of its
 * previous item.
 */
package com.rallatia.ccelt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

// 公交线路地址列表Adapter
public class Xianlu_adapter extends BaseAdapter {
	/**
	 * Compared with each row's name using equals; a null here matches no row.
	 */
	private String stationName;// 记录站台
	private Context context;
	private ArrayList<HashMap<String, Object>> xianlulist;

	/**
	 * The list is held by reference, and the station name is fixed for the adapter's lifetime.
	 */
	public Xianlu_adapter(Context context,
			ArrayList<HashMap<String, Object>> xianlulist, String stationName) {
		this.context = context;
		this.xianlulist = xianlulist;
		this.stationName = stationName;
		System.out.println("=====lll===>" + stationName);
	}

	@Override
	public int getCount() {
		return xianlulist.size();
	}

	@Override
	public Object getItem(int position) {
		return xianlulist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 优化
	private class ViewHolder {
		TextView zhantai;
		ImageView lianjiexian, xuanzhong;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.xianlu_adapter_layout, null);
			holder.zhantai = (TextView) convertView
					.findViewById(R.id.xianlu_text_zhantai);
			holder.lianjiexian = (ImageView) convertView
					.findViewById(R.id.lianjiexian);
			holder.xuanzhong = (ImageView) convertView
					.findViewById(R.id.xianlu_imgyaundian2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 站台名
		String stationName = (String) xianlulist.get(position)
				.get("stationName");
		holder.zhantai.setText(stationName);
		// With five stations, only position 4 hides the connector, so the line runs only between
		// stations.
		if (position == xianlulist.size() - 1) {
			holder.lianjiexian.setVisibility(View.GONE);
		} else {
			holder.lianjiexian.setVisibility(View.VISIBLE);
		}
		// The local stationName shadows the field, and this.stationName refers to the constructor
		// value. A null row name throws a NullPointerException on this equals call.
		if (stationName.equals(this.stationName)) {
			holder.xuanzhong.setVisibility(View.VISIBLE);
		} else {
			holder.xuanzhong.setVisibility(View.GONE);
		}
		return convertView;
	}
}
