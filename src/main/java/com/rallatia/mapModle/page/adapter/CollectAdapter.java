package com.rallatia.mapModle.page.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.CollectBean;

import java.util.ArrayList;

/**
 * The favourites: a station's name, or a line's name and where it goes.
 */
public class CollectAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<CollectBean> list;

	public CollectAdapter(Activity activity, ArrayList<CollectBean> list) {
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
			convertView = View.inflate(activity, R.layout.dengche_shoucang_lishi, null);
		}
		CollectBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text1)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text2))
				.setText(bean.getMark() == 1 ? "站点" : "开往：" + bean.getEndStationName());
		convertView.findViewById(R.id.dengche_shoucang_text3).setVisibility(View.GONE);
		return convertView;
	}
}
