/*
 * Fills list rows with a station name and a distance in meters, taken from a list of maps. Each
 * row reads the map at its position, using the "stationName" key as a String and the "distance"
 * key as an Integer. Row views are reused through a ViewHolder stored as the view's tag. The
 * adapter holds the caller's list by reference, so changes to that list appear after
 * notifyDataSetChanged.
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

//等车站点Adapter
public class Dengche_Zhandian_adapter extends BaseAdapter {
	private Context context;// 上下文对象
	private ArrayList<HashMap<String, Object>> poiItems;
	private Double latitude;// 纬度
	private Double longitude;// 经度

	/**
	 * The list is kept by reference, not copied; the size printout means a null list throws a
	 * NullPointerException right here.
	 */
	public Dengche_Zhandian_adapter(Context context,ArrayList<HashMap<String, Object>> poiItems, double latitude, double longitude) {
		this.context = context;
		this.poiItems = poiItems;
		this.latitude = latitude;
		this.longitude = longitude;
		System.out.println("" + poiItems.size());
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	private class ViewHolder {
		TextView title;// 站点名称
		TextView distance;// 距离
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its two
		// TextViews are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.fragment_dengche_zhandian_adpter, null);
			holder.title = (TextView) convertView.findViewById(R.id.dengche_zhandian_adapter1);
			holder.distance = (TextView) convertView.findViewById(R.id.dengche_zhandian_adapter2);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 站点名称
		String stationName = (String) poiItems.get(position).get("stationName");
		holder.title.setText(stationName);
		// The cast unboxes the value. A missing "distance" key throws a NullPointerException, and
		// a non-Integer value throws a ClassCastException. For example, 350 is shown as "350米".
		int distenxe  = (Integer) poiItems.get(position).get("distance");
		holder.distance.setText(distenxe + "米");

		return convertView;
	}
}
