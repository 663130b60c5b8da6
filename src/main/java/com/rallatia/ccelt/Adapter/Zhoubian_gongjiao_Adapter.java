package com.rallatia.ccelt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

// 站点的公交线路Adapter
public class Zhoubian_gongjiao_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public Zhoubian_gongjiao_Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dengche_shoucang_lishi, null);
			convertView.findViewById(R.id.dengche_shoucang_text2).setVisibility(View.GONE);
			convertView.findViewById(R.id.dengche_shoucang_text3).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text1)).setText((String) list.get(position).get("lineName"));
		return convertView;
	}
}
