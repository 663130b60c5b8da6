/*
 * Lists orders from a list of maps. Each row shows the route, its end points, the exact stations,
 * departure date and time, remaining tickets, distance and price. The "mark" value picks the icon,
 * and the "state" value picks the status text and the label on the action button. For state "0",
 * tapping the button opens a confirm dialog. On "是", a new thread sends the orderId through
 * HttpsUtil.request to one of two endpoints under Constants.yumingurl, also sending mark when it
 * is not "0". A "ret" of "1" sets the row's state to "2" and calls notifyDataSetChanged, so the
 * row redraws as cancelled. The url and param fields are written just before each thread starts
 * and are read by that thread when it runs.
 */
package com.rallatia.ccelt.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Wodedingdan_Adapter extends BaseAdapter {
	/**
	 * This is the caller's list, changed in place when a cancellation succeeds.
	 */
	private ArrayList<HashMap<String, Object>> list;// 数据源
	private Context context;// 上下文对象
	private String url;
	private HashMap<String, String> param;
	/**
	 * Holds the "mark" of the row bound most recently; each getView call overwrites it.
	 */
	private Object mark;
	private String id;

	public Wodedingdan_Adapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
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

	// 优化
	public class ViewHolder {
		TextView lineName, startAddress, endAddress, startExactAddress,
				endExactAddress, item_1, item_2, item_3, item_4, item_5,
				recycle, state;
		ImageView imageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 缓存
		ViewHolder holder = null;
		// A new row is inflated with a null parent, and all thirteen views are looked up once and
		// cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bus_ticket_order_white_item2, null);
			
			holder.lineName = (TextView) convertView.findViewById(R.id.lineName);// 线路名
			holder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);// 线路终点--起点
			holder.endAddress = (TextView) convertView.findViewById(R.id.endAddress);// 线路终点--终点
			holder.startExactAddress = (TextView) convertView.findViewById(R.id.startExactAddress);// 站点--起点
			holder.endExactAddress = (TextView) convertView.findViewById(R.id.endExactAddress);// 站点--终点
			holder.item_1 = (TextView) convertView.findViewById(R.id.item_1);// 发车日期
			holder.item_2 = (TextView) convertView.findViewById(R.id.item_2);// 发车时间
			holder.item_3 = (TextView) convertView.findViewById(R.id.item_3);// 余票
			holder.item_4 = (TextView) convertView.findViewById(R.id.item_4);// 公里数
			holder.item_5 = (TextView) convertView.findViewById(R.id.item_5);// 票价
			holder.recycle = (TextView) convertView.findViewById(R.id.wodedingdan_recycle);// 退订
			holder.state = (TextView) convertView.findViewById(R.id.wodedingdan_state);// 状态
			holder.imageView = (ImageView) convertView.findViewById(R.id.wodedingdan_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object lineName = list.get(position).get("lineName");
		Object startAddress = list.get(position).get("startAddress");
		Object endAddress = list.get(position).get("endAddress");
		Object startExactAddress = list.get(position).get("startExactAddress");
		Object endExactAddress = list.get(position).get("endExactAddress");
		Object dateStr = list.get(position).get("dateStr");
		Object time = list.get(position).get("time");
		Object surplusTicket = list.get(position).get("surplusTicket");
		Object expectedDistance = list.get(position).get("expectedDistance");
		Object price = list.get(position).get("price");
		mark = list.get(position).get("mark");
		// The id and state are cast to String, so a non-String value throws a ClassCastException.
		// The later equals calls on the state also need it to be non-null.
		id = (String) list.get(position).get("id");
		String statename = (String) list.get(position).get("state");

		// Prefixing "" turns any value into text, so both Integer 0 and "0" match here. A null
		// mark becomes "null" and gets the second icon.
		if (("" + mark).equals("0")) {// 非加班
			holder.imageView.setImageResource(R.drawable.b);
		} else {
			holder.imageView.setImageResource(R.drawable.d);
		}
		// 线路名
		holder.lineName.setText(lineName + "");
		holder.startAddress.setText(startAddress + "");
		holder.endAddress.setText(endAddress + "");
		holder.startExactAddress.setText(startExactAddress + "");
		holder.endExactAddress.setText(endExactAddress + "");
		// 发车日期
		holder.item_1.setText(Html.fromHtml("发车日期<br/>" + dateStr));
		// 发车时间
		holder.item_2.setText(Html.fromHtml("发车时间<br/>" + time));
		// 2.判断是否是滚发
		if (("" + list.get(position).get("isRollStart")).equals("1")) {
			surplusTicket = "滚动发车";
		} else if (mark.equals("2") || mark.equals("3")) {
			surplusTicket = "有票";
		}
		// The font tag colors the ticket value that follows it.
		holder.item_3.setText(Html.fromHtml("余票" + "<br/>" + "<font color='#ff7d01'>"+ surplusTicket));
		// 公里数
		holder.item_4.setText(Html.fromHtml("公里数<br/>" + expectedDistance));
		// 票价
		holder.item_5.setText(Html.fromHtml("票价<br/>" + "<font color='#ff7d01'>"+ price ));
		// 3、退订、退款
		if (statename.equals("0")) {
			holder.recycle.setVisibility(View.VISIBLE);
			holder.recycle.setText("退订");
			holder.state.setText("待付款");
		} else if (statename.equals("1")) {
			holder.recycle.setVisibility(View.VISIBLE);
			holder.recycle.setText("退款");
			holder.state.setText("已付费");
		} else if (statename.equals("2")) {
			holder.recycle.setVisibility(View.GONE);
			holder.state.setText("已退订");
		} else {
			holder.recycle.setVisibility(View.GONE);
			holder.state.setText("交易完成");
		}
		// 4.退订
		if (!TextUtils.isEmpty(holder.recycle.getText().toString())&& holder.recycle.getText().toString().equals("退订")) {
			holder.recycle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle("确认")
							.setMessage("确定吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@SuppressWarnings("unchecked")
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Mark is read from the list when the dialog is
											// confirmed, not from the shared field. For example,
											// mark "0" calls refundOrder with only the orderId,
											// while mark "2" calls updateOrderRefund with the
											// orderId and "2".
											if (("" + String.valueOf(list.get(position).get("mark")))
													.equals("0")) {
												// 普通单
												url = Constants.yumingurl + "/km_cxapp/appInterface/refundOrder";
												param = new HashMap<String, String>();
												// 获取id，存入param
												String id = (String) list.get(position).get("id");
												param.put("orderId", id);
												// 2.请求接口
												new Thread(new Runnable() {
													public void run() {
														// The context is cast to Activity, so an adapter
														// built with any other Context throws a
														// ClassCastException here.
														HttpsUtil.request((Activity) context, url, param,new HttpsUtil.ResponseListener() {
																	@Override
																	public void onResponse(
																			Map<String, Object> map) {
																		// Success requires a "ret" key whose text form is
																		// "1". For example, ret Integer 1 passes, but ret 0
																		// or a missing key shows the failure toast and
																		// leaves the row unchanged.
																		if (!map.containsKey("ret")|| "" + map.get("ret") == null
																				|| !(""+ map.get("ret"))
																						.equals("1")) {
																			Toast.makeText(context, "退订失败",Toast.LENGTH_SHORT).show();
																			return;
																		}
																		Toast.makeText(context, "退订成功",Toast.LENGTH_SHORT).show();
																		// Setting the state to "2" makes the next getView
																		// hide the button and show 已退订.
																		list.get(position).put("state","2");
																		Wodedingdan_Adapter.this.notifyDataSetChanged();
																	}
																});
													}

												}).start();
											} else {
												// 加班单
												// 2.1提交请求
												url = Constants.yumingurl + "/km_cxapp/appInterface/updateOrderRefund";
												param = new HashMap<String, String>();
												// 2.2准备数据
												// 获取id，存入param
												String id = (String) list.get(position).get("id");
												// This local variable shadows the mark field and
												// sends the row's own mark as text.
												String mark = "" + list.get(position).get("mark");
												param.put("orderId", id);
												param.put("mark", mark);
												// 2.3请求接口
												new Thread(new Runnable() {
													public void run() {
														HttpsUtil.request((Activity) context, url, param,new HttpsUtil.ResponseListener() {
																	@Override
																	public void onResponse(Map<String, Object> map) {
																		if (!map.containsKey("ret")|| "" + map.get("ret") == null|| !(""+ map.get("ret")).equals("1")) {
																			Toast.makeText(context, "退订失败", Toast.LENGTH_SHORT).show();
																			return;
																		}
																		Toast.makeText(context, "退订成功", Toast.LENGTH_SHORT).show();
																		list.get(position).put("state","2");
																		Wodedingdan_Adapter.this.notifyDataSetChanged();
																	}
																});
													}

												}).start();
											}
										}
									}).setNegativeButton("否", null).show();
				}
			});
		}
		// 5.退款
		if (!TextUtils.isEmpty(holder.recycle.getText().toString())
				&& holder.recycle.getText().toString().equals("退款")) {
			// This listener is attached only for state "1"; its confirm handler compares the
			// shared mark field with "0".
			holder.recycle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle("确认")
							.setMessage("确定吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (("" + String.valueOf(mark))
													.equals("0")) {
											}
										}
									}).setNegativeButton("否", null).show();
				}
			});
		}
		return convertView;
	}
}
