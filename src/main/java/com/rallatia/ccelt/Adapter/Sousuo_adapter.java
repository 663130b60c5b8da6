package com.rallatia.ccelt.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.seachBean;

import java.util.List;

// 搜索到的公交线路Adapter
public class Sousuo_adapter extends BaseAdapter {
	private Context context;
	private List<seachBean> list;

	public Sousuo_adapter(Context context, List<seachBean> list) {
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
		}
		seachBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text1)).setText(bean.getId());
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text2)).setText(bean.getFachename() + "—" + bean.getZhongdianname());
		((TextView) convertView.findViewById(R.id.dengche_shoucang_text3)).setText(bean.getTime());
		return convertView;
	}
}
