package com.rallatia.operationModle.auxiliary.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of XAdapter: reuses the recycled row, else inflates layoutId.
 */
public class XViewHolder {
	private View convertView;

	public XViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		this.convertView = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	public void setText(int viewId, String text) {
		((TextView) convertView.findViewById(viewId)).setText(text);
	}

	public View getConvertView() {
		return convertView;
	}
}
