/*
 * Binds a list of station maps to the rows of a line's stop sequence, one row per station in list
 * order. For each row, getView sets the station name and shows or hides the connectors depending
 * on whether the row is first or last. It also styles the name from the islocal and cover keys,
 * and shows a bus marker with a count when busNumber is present and not "0". Every value is read
 * from the map on each bind, and the branches set the visibility of each conditional view, so a
 * recycled row does not keep the look of an earlier station.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 线路界面布局适配器 */
public class WaitLineDetailAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String, Object>> xianlulist;
	
	public WaitLineDetailAdapter(Context context,ArrayList<HashMap<String, Object>> xianlulist) {
		this.context = context;
		this.xianlulist =  xianlulist;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view ;
		// A new row inflates the layout and caches its child views in a holder stored as the tag;
		// a recycled row reuses both.
		if(convertView==null){
			holder = new ViewHolder();
			view=View.inflate(context,R.layout.xianlu_adapter_layout2,null);
			holder.zhantai=(TextView) view.findViewById(R.id.xianlu_text_zhantai);
			holder.lianjiexian1= view.findViewById(R.id.lianjiexian1);
			holder.lianjiexian2= view.findViewById(R.id.lianjiexian2);
			holder.xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
			holder.weixuanzhong = (ImageView) view.findViewById(R.id.weixuanzhong);
			holder.Hisense_bus = (ImageView) view.findViewById(R.id.Hisense_bus);
			holder.Hisense_busNum_textview = (TextView) view.findViewById(R.id.Hisense_busNum_textview);
			holder.Hisense_busstate = (TextView) view.findViewById(R.id.Hisense_busstate);
			holder.bg_view = view.findViewById(R.id.bg_view);
			holder.car_content = (FrameLayout) view.findViewById(R.id.car_content);
			holder.dingwei = (ImageView) view.findViewById(R.id.dingwei);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		String stationname=(String) xianlulist.get(position).get("stationName");
		holder.zhantai.setText(stationname);
		
		// The last-row test comes first, so a one-station list takes that branch: lianjiexian2 is
		// hidden and lianjiexian1 stays visible. A middle row shows both connectors.
		if(position == xianlulist.size()-1){
			holder.lianjiexian2.setVisibility(View.INVISIBLE);
			holder.lianjiexian1.setVisibility(View.VISIBLE);
		}else if(position == 0){
			holder.lianjiexian1.setVisibility(View.INVISIBLE);
			holder.lianjiexian2.setVisibility(View.VISIBLE);
		}else{
			holder.lianjiexian2.setVisibility(View.VISIBLE);
			holder.lianjiexian1.setVisibility(View.VISIBLE);
		}

		// cover stays -1 when the key is missing or holds a non-Integer value, because the failed
		// unboxing or cast is caught and ignored.
		int cover = -1;
		try {
			cover = (Integer) xianlulist.get(position).get("cover");
		} catch (Exception e) {
		}

		// islocal "1" wins over cover: the name turns blue, gains a second line, and only the
		// location marker shows. Otherwise cover -1 keeps both selection images, cover 0 enlarges
		// the name to 18 and colours it orange, and any other cover value hides xuanzhong.
		if (xianlulist.get(position).containsKey("islocal") && xianlulist.get(position).get("islocal").toString().equals("1")) {
			holder.zhantai.setTextColor(Color.parseColor("#0098ff"));
			holder.zhantai.setText(stationname+"\n（离您最近的公交站）");
			holder.zhantai.setTextSize(15);
			holder.dingwei.setVisibility(View.VISIBLE);
			holder.weixuanzhong.setVisibility(View.GONE);
			holder.xuanzhong.setVisibility(View.GONE);
		}else if(cover == -1){
			holder.zhantai.setTextColor(Color.parseColor("#333333"));
			holder.zhantai.setTextSize(15);
			holder.dingwei.setVisibility(View.GONE);
			holder.weixuanzhong.setVisibility(View.VISIBLE);
			holder.xuanzhong.setVisibility(View.VISIBLE);
		}else if(cover == 0){
			holder.zhantai.setTextColor(Color.parseColor("#ffaa00"));
			holder.zhantai.setTextSize(18);
			holder.dingwei.setVisibility(View.GONE);
			holder.weixuanzhong.setVisibility(View.VISIBLE);
			holder.xuanzhong.setVisibility(View.VISIBLE);
		}else{
			holder.zhantai.setTextColor(Color.parseColor("#333333"));
			holder.zhantai.setTextSize(15);
			holder.dingwei.setVisibility(View.GONE);
			holder.weixuanzhong.setVisibility(View.VISIBLE);
			holder.xuanzhong.setVisibility(View.GONE);
		}

		// A missing busNumber or a value of "0" hides the bus marker. "1" shows the bus icon
		// without a count, and any other value shows the icon with that value as the count; for
		// example, "3" shows 3.
		if(xianlulist.get(position).containsKey("busNumber") && !(""+xianlulist.get(position).get("busNumber")).equals("0")){
			if((""+xianlulist.get(position).get("busNumber")).equals("1")){
				holder.Hisense_bus.setVisibility(View.VISIBLE);
				holder.Hisense_busNum_textview.setVisibility(View.INVISIBLE);
				holder.Hisense_busstate.setVisibility(View.GONE);
				// The forecast text is written even though its view stays hidden, so an entry that
				// shows a bus must still hold ForeCastInfo1.
				holder.Hisense_busstate.setText(xianlulist.get(position).get("ForeCastInfo1").toString());
				// A busState other than "0" selects the daozhan_wei image; a missing key or "0"
				// selects daozhan.
				if(xianlulist.get(position).containsKey("busState") && !xianlulist.get(position).get("busState").toString().equals("0")){
					holder.Hisense_bus.setImageResource(R.drawable.daozhan_wei);
				}else{
					holder.Hisense_bus.setImageResource(R.drawable.daozhan);
				}
			}else{
				holder.Hisense_bus.setVisibility(View.VISIBLE);
				holder.Hisense_busNum_textview.setVisibility(View.VISIBLE);
				holder.Hisense_busNum_textview.setText(xianlulist.get(position).get("busNumber")+"");
				holder.Hisense_busstate.setVisibility(View.GONE);
				holder.Hisense_busstate.setText(xianlulist.get(position).get("ForeCastInfo1").toString());
				if(xianlulist.get(position).containsKey("busState") && !xianlulist.get(position).get("busState").toString().equals("0")){
					holder.Hisense_bus.setImageResource(R.drawable.daozhan_wei);
				}else{
					holder.Hisense_bus.setImageResource(R.drawable.daozhan);
				}
			}

		} else {
			holder.Hisense_bus.setVisibility(View.INVISIBLE);
			holder.Hisense_busNum_textview.setVisibility(View.INVISIBLE);
			holder.Hisense_busstate.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row.
	 */
	private class ViewHolder{
		TextView zhantai;
		View lianjiexian1;
		View lianjiexian2;
		ImageView xuanzhong;
        ImageView weixuanzhong;
		ImageView Hisense_bus;
		TextView Hisense_busNum_textview;
		TextView Hisense_busstate;
		ImageView dingwei;
		FrameLayout car_content;
		View bg_view;
	}
}
