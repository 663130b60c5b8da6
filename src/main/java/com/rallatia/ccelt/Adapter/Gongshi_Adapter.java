/*
 * Shows a list of Gongshi_bean objects, one row each, with the bean's getTongzhi text and getTime
 * text in two TextViews. Rows are inflated from gongshi_item and reused through a ViewHolder kept
 * as the view's tag. Every getView call rewrites both fields, so a recycled row keeps nothing from
 * its previous item.
 */
package com.rallatia.ccelt.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.Bean.Gongshi_bean;
import com.rallatia.ccelt.R;

import java.util.List;

public class Gongshi_Adapter extends BaseAdapter {

	private List<Gongshi_bean> gongshi_list;
	private Context context;

	/**
	 * Unlike the other adapters, this constructor takes the list first and the context second.
	 */
	public Gongshi_Adapter(List<Gongshi_bean> gongshi_list, Context context) {
		this.gongshi_list = gongshi_list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return gongshi_list.size();
	}

	@Override
	public Object getItem(int position) {
		return gongshi_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView tongzhi;
		public TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false lets the row's root layout
			// attributes be resolved from the ListView, while leaving it to the ListView to add
			// the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gongshi_item, parent, false);
			viewHolder.tongzhi = (TextView) convertView
					.findViewById(R.id.gongshi_tongzhi);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.gongshi_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The bean is fetched fresh by position, so the text always matches the current item even
		// on a reused view.
		Gongshi_bean gongshi_bean = gongshi_list.get(position);
		viewHolder.tongzhi.setText(gongshi_bean.getTongzhi());
		viewHolder.time.setText(gongshi_bean.getTime());
		return convertView;
	}
}
