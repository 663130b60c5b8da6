package com.rallatia.operationModle.auxiliary.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One row of an XAdapter: reuses the recycled row or inflates layoutId, and fills its views by id.
 */
public class XViewHolder {
	private final Context context;
	private final View convertView;
	private final int position;

	public XViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.convertView = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.position = position;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public XViewHolder setText(int viewId, CharSequence text) {
		((TextView) convertView.findViewById(viewId)).setText(text);
		return this;
	}

	public XViewHolder setImage(int viewId, int resId) {
		((ImageView) convertView.findViewById(viewId)).setImageResource(resId);
		return this;
	}

	/**
	 * Loads the image at url, showing defaultRes while it loads or where it fails.
	 */
	public XViewHolder setImage(int viewId, String url, int defaultRes) {
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes)
				.into((ImageView) convertView.findViewById(viewId));
		return this;
	}

	public XViewHolder setImageViewVisible(int viewId, boolean visible) {
		convertView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
