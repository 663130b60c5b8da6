/*
 * Lists the bus path options in an AMap BusRouteResult, one row per BusPath. Each row shows a
 * title built by AMapUtil.getBusPathTitle, the path duration formatted by getFriendlyTime, and the
 * walking distance formatted by getFriendlyLength. The path list is read once in the constructor,
 * so a different result needs a new adapter.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.rallatia.ccelt.R;
import com.rendaTro.AMapUtil;

import java.util.List;

public class BusResultListAdapter extends BaseAdapter {
	private Context context;
	private BusRouteResult mBusRouteResult;
    private List<BusPath> mBusPathList;

	public BusResultListAdapter(Context context, BusRouteResult busRouteResult) {
		this.context = context;
		this.mBusRouteResult = busRouteResult;
		// The paths are captured once here; a null busRouteResult throws a NullPointerException
		// during construction.
		this.mBusPathList = this.mBusRouteResult.getPaths();
	}

	@Override
	public int getCount() {
		return mBusPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the index into the path list.
		return position;
	}

	private class ViewHolder {
		TextView didian;// 起点与终点
		TextView time;// 时间
		TextView lucheng;// 路程

	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder = null;
		// Only a new row is inflated; a reused row gets its three cached TextViews back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_bus_result, null);
			holder.didian = (TextView) convertView
					.findViewById(R.id.buss_list_text1);
			holder.time = (TextView) convertView
					.findViewById(R.id.buss_list_text2);
			holder.lucheng = (TextView) convertView
					.findViewById(R.id.buss_list_text3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusPath item = mBusPathList.get(position);
		// The long duration is cast to int before formatting, which keeps route durations exact
		// since they are far below the int limit.
		long second = item.getDuration();// 时间，单位秒
		String time = AMapUtil.getFriendlyTime((int)second);
		// The float walking distance is truncated, not rounded, so 1234.7 is passed on as 1234.
		// The value is the path's walking distance, not its total length.
		float walkDistance = item.getWalkDistance();//路程
        String walkDis = AMapUtil.getFriendlyLength((int) walkDistance);
        holder.didian.setText(AMapUtil.getBusPathTitle(item));//路线起终点
        holder.time.setText(time);//路线时间
        holder.lucheng.setText(walkDis);//路线路程
		return convertView;
	}

}
