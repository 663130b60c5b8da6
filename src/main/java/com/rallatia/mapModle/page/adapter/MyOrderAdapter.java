/*
 * Binds a list of order maps to rows showing route, departure, ticket, distance and price details,
 * and runs the cancel and refund flows from each row's action button. getView reads each row's map
 * by position, picks the icon from mark and the status label and button from state, and attaches
 * listeners that re-read the map when clicked. Cancelling posts to the cancelorder endpoint.
 * Refunding runs three requests in order: recycledialog fetches a notice, returnMoneyTicket
 * fetches trade data, and returnMoney calls the wxpay or alipay refund endpoint. Successful
 * replies write a new state into the shared list and call notifyDataSetChanged, so the row is
 * redrawn from that state.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.utilPage.WalkPlanPage;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The list is kept by reference, so the state values written into its maps here are also seen by
 * whoever passed the list in.
 */
public class MyOrderAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, Object>> list;
	private XBaseActivity context;
	/**
	 * These are overwritten on every getView call with the current row's values, so they hold the
	 * last row bound. The click handlers therefore read mark and id from the list by position
	 * instead.
	 */
	private String mark,id;
	private String url;
	public MyOrderAdapter(XBaseActivity context, ArrayList<HashMap<String, Object>> list ){
		super();
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The row count follows the backing list, so code that changes the list must call
		// notifyDataSetChanged before the list view asks again.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; it is not the order's id.
		return position;
	}

	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
		ViewHolder viewhoder;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag is reused. Every field below must be set on every call so values left by a
		// previous row do not show through.
		if(convertView == null){
			viewhoder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.bus_ticket_order_white_item2, null);
			viewhoder.lineName = (TextView) convertView.findViewById(R.id.lineName);
			viewhoder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);
			viewhoder.endAddress = (TextView) convertView.findViewById(R.id.endAddress);
			viewhoder.startExactAddress = (TextView) convertView.findViewById(R.id.startExactAddress);
			viewhoder.endExactAddress = (TextView) convertView.findViewById(R.id.endExactAddress);
			viewhoder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
			viewhoder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
			viewhoder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
			viewhoder.item_4 = (TextView) convertView.findViewById(R.id.item_4);
			viewhoder.item_5 = (TextView) convertView.findViewById(R.id.item_5);
			viewhoder.imageView = (ImageView) convertView.findViewById(R.id.wodedingdan_img);
			viewhoder.order_ride = (TextView) convertView.findViewById(R.id.order_ride);
			viewhoder.recycle = (TextView) convertView.findViewById(R.id.wodedingdan_recycle);
			viewhoder.state = (TextView) convertView.findViewById(R.id.wodedingdan_state);
			convertView.setTag(viewhoder);
		} else{
			viewhoder = (ViewHolder) convertView.getTag();
		}
		
		//线路名称
		Object lineName = list.get(position).get("lineName");
		//上车地点
		Object startAddress = list.get(position).get("startAddress");
		//下车地点
		Object endAddress = list.get(position).get("endAddress");
		//上车点
		Object startExactAddress = list.get(position).get("startExactAddress");
		//下车点
		Object endExactAddress = list.get(position).get("endExactAddress");
		//日期
		Object dateStr = list.get(position).get("dateStr");
		//时间
		Object time = list.get(position).get("time");
		//余票
		Object surplusTicket = list.get(position).get("surplusTicket");
		//公里数
		Object expectedDistance = list.get(position).get("expectedDistance");
		//价格
		Object price = list.get(position).get("price");
		//mark
		mark = "" + list.get(position).get("mark");
		//id
		id = (String) list.get(position).get("id");
		//state
		String state = (String) list.get(position).get("state");
		//payType
		String payType = (String) list.get(position).get("payType");

		// A mark of "0" selects one icon; any other value selects the other, including a missing
		// key, which concatenates to the text null.
		if (mark.equals("0")) {
			viewhoder.imageView.setImageResource(R.drawable.b);
		}else{
			viewhoder.imageView.setImageResource(R.drawable.d);
		}
		
		// Each value is turned into a string by concatenation, so a missing key shows as the word
		// null instead of throwing.
		viewhoder.lineName.setText("" + lineName);
		viewhoder.startAddress.setText("" + startAddress);
		viewhoder.endAddress.setText("" + endAddress);
		viewhoder.startExactAddress.setText("" + startExactAddress);
		viewhoder.endExactAddress.setText("" + endExactAddress);
		// Html.fromHtml turns the br tag into a line break, so the label sits above its value.
		viewhoder.item_1.setText(Html.fromHtml("发车日期<br/>"+ dateStr));
		viewhoder.item_2.setText(Html.fromHtml("发车时间<br/>"+ time));

		Object ticketInfo;
		// Rolling departure takes priority: with isRollStart "1" the cell reads 滚动发车 whatever mark
		// is. Otherwise mark "2" or "3" shows 有票, and any other mark shows the surplusTicket
		// value; for example, mark "1" with surplusTicket 12 shows 12.
		String isRollStart = "" + list.get(position).get("isRollStart");
		if(isRollStart.equals("1")){
			ticketInfo = "滚动发车";
		}else if(mark.equals("2") || mark.equals("3")){
			ticketInfo = "有票";
		}else{
			ticketInfo = surplusTicket;
		}
		// The ticket value is drawn in orange by the font tag.
		viewhoder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+ ticketInfo));
		viewhoder.item_4.setText(Html.fromHtml("公里数<br/>"+ expectedDistance));
		// Example: price 25.5 renders as 总金额, a line break, then 25.5 in orange followed by 元.
		viewhoder.item_5.setText(Html.fromHtml("总金额<br/><font color='#ff7d01'>"+ price+ "</font>元"));

		//判断退订按钮状态
		if (state.equals("0")) {
			viewhoder.recycle.setVisibility(View.VISIBLE);
			viewhoder.recycle.setText("退订");
			viewhoder.state.setText("待付款");
		} else if (state.equals("1")) {
			viewhoder.recycle.setVisibility(View.INVISIBLE);
			viewhoder.recycle.setText("退款");
			viewhoder.state.setText("已付费");
		} else if (state.equals("2")) {
			viewhoder.recycle.setVisibility(View.INVISIBLE);
			viewhoder.state.setText("已退订");
		} else {
			viewhoder.recycle.setVisibility(View.INVISIBLE);
			viewhoder.state.setText("交易完成");
		}

		// This second chain runs after the first, so for every state value its label and button
		// visibility are what the row ends with. The first chain's only lasting effect is the
		// button text it sets for state 0.
		if (state.equals("0")) {
			viewhoder.state.setText("未付款");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else if (state.equals("1")) {
			viewhoder.state.setText("已付款");
			// Only state 1 leaves the refund button visible; every other state value ends with it
			// hidden.
			viewhoder.recycle.setVisibility(View.VISIBLE);
			viewhoder.recycle.setText("退款");
		} else if (state.equals("2")) {
			viewhoder.state.setText("已退订");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else if (state.equals("3")) {
			viewhoder.state.setText("已退款");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else if (state.equals("4")) {
			viewhoder.state.setText("已支付");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else if (state.equals("5")) {
			viewhoder.state.setText("已使用");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else if (state.equals("6")) {
			viewhoder.state.setText("交易完成");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		}else if (state.equals("7")) {
			viewhoder.state.setText("已过期");
			if(!payType.equals("3")){
				viewhoder.recycle.setVisibility(View.INVISIBLE);
				viewhoder.recycle.setText("退款");
			}else if(payType.equals("4")){
				viewhoder.recycle.setVisibility(View.INVISIBLE);
			}
		} else if (state.equals("8")) {
			viewhoder.state.setText("去支付");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		} else {
			viewhoder.state.setText("");
			viewhoder.recycle.setVisibility(View.INVISIBLE);
		}
		//退订与退款点击
		if (state.equals("0")) {
			// Listeners are set on every bind, so a recycled row never keeps the handler of the
			// row it showed before. The branches test the same state value as the label logic
			// above.
			viewhoder.recycle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setMessage("确定退订吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// mark is re-read from the list when clicked rather than taken from
							// the field, because by then the field holds whichever row was bound
							// last.
							String mark2 = "" + list.get(position).get("mark");
							System.out.println("====111=====>" + mark2);

							//服务器修改退订状态
							RequestBody requestBody = new RequestBody();
							requestBody.setParam("orderId", (String) list.get(position).get("id"));
							requestBody.setParam("mark", mark2);

							HttpPush.getInstance().startRequest(context, requestBody, WebUtil.newUrl + Constants.cancelorder, new ServerResponseListener() {
								@Override
								public void response(ResponseBody responseBody) {
									Map map = responseBody.getMap();
									// Only a reply whose type reads "1" marks the order cancelled.
									// State becomes "2", and the redraw labels the row 已退订 with
									// the button hidden. The server message is shown as a toast in
									// every case.
									if(map.containsKey("type") && (""+map.get("type")) != null && ("" + map.get("type")).equals("1")){
										list.get(position).put("state", "2");
										notifyDataSetChanged();
									}
									Toast.makeText(context, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					})
					.setNegativeButton("否", null)
					.show();
				}
			});
		} else if (state.equals("1") || state.equals("7")) {
			// States 1 and 7 both start the refund flow with the order's id, mark and startTime.
			// startTime is concatenated, so a missing value is sent as the text null.
			viewhoder.recycle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recycledialog(position,(String) list.get(position).get("id"), list.get(position).get("mark")+"",list.get(position).get("startTime")+"");
				}
			});
		} else {
			// Other states get an empty handler so a reused row's earlier handler cannot fire.
			viewhoder.recycle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// Opens WalkPlanPage for this order, passing id and mark as strings read when clicked.
		viewhoder.order_ride.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context, WalkPlanPage.class);
				intent1.putExtra("orderId",""+list.get(position).get("id"));
				intent1.putExtra("mark",""+list.get(position).get("mark"));
				context.startActivity(intent1);
			}
		});
		return convertView;
	}

//退款弹窗
	private void recycledialog(final int pos,final String orderId, final String mark, final String startTime) {
		// This is the first refund step: the refundMessage endpoint is asked for a notice about
		// this order before anything is refunded.
		RequestBody requestBody = new RequestBody();
		requestBody.setParam("orderId", orderId);
		requestBody.setParam("mark", mark);
		requestBody.setParam("startTime", startTime);

		HttpPush.getInstance().startRequest(context, requestBody, WebUtil.newUrl + Constants.refundMessage, new ServerResponseListener() {
			@Override
			public void response(ResponseBody responseBody) {
				// Code 1 shows the notice held under the data key. Any other code only shows the
				// server message as a toast, and the flow stops.
				if(responseBody.getCode() == 1){
					new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.btn_star)
					.setTitle("系统通知")
					.setMessage(""+responseBody.getMap().get("data"))
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						// The positive button carries the 取消 label and only dismisses. The refund
						// continues only from the negative 确定 button below.
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						// Pressing 确定 passes the same row position, order id and mark on to
						// returnMoneyTicket.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//服务器退票
							returnMoneyTicket(pos, orderId,mark);
							dialog.dismiss();
						}
					}).create().show();
				}else{
					Toast.makeText(context, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * This is the second refund step: orderId and mark are posted to the refundinfo endpoint. When
	 * the reply has code 1 and type "1", its trade number, pay type and amounts are handed to
	 * returnMoney; any other reply ends the flow with no message.
	 */
	private void returnMoneyTicket(final int pos, String orderId ,String mark) {
		RequestBody requestBody = new RequestBody();
		requestBody.setParam("orderId", orderId);
		requestBody.setParam("mark", mark);

		HttpPush.getInstance().startRequest(context, requestBody, WebUtil.newUrl + Constants.refundinfo, new ServerResponseListener() {
			@Override
			public void response(ResponseBody responseBody) {
				if(responseBody.getCode() == 1){
					Map map = responseBody.getMap();
					if(map.containsKey("type") && map.get("type").toString().equals("1")){
						String outTradeNo = map.get("outTradeNo").toString();
						String payType = map.get("payType").toString();
						// The amounts are cast to Double, so the reply must carry them as
						// floating-point numbers. After concatenation, 30.0 becomes "30.0" and 8.5
						// becomes "8.5".
						double totalMoney = (Double) map.get("totalMoney");
						double refundMoney = (Double) map.get("refundMoney");
						returnMoney(pos, outTradeNo,payType,refundMoney+"",totalMoney+"");
					}
				}
			}
		});
	}

	//退款操作
	private void returnMoney(final int pos, String outTradeNo, String payType, String refund_amount, String total_fee) {
		// The loading dialog opened here is closed at the end of the callback on both the success
		// and failure paths.
		ProgressCircle.showLoadingDialog(context);
		
		HashMap<String, String>map = new HashMap<String, String>();
		String refundUrl;
		//payType 为 "1" 时走微信退款，否则走支付宝退款
		if(payType.equals("1")){
			map.put("total_fee", total_fee.replace(".0", ""));
			map.put("refund_fee", refund_amount.replace(".0", ""));
			map.put("out_trade_no", outTradeNo);
			refundUrl = WebUtil.ip + "/interface_pay/wxpay/refund";
		}else{
			map.put("refund_amount", refund_amount);
			map.put("out_trade_no", outTradeNo);
			refundUrl = WebUtil.ip + "/interface_pay/alipay/refund";
		}
		
		RequestUtil.threadRun(context,refundUrl, map, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				// Success is judged only by the absence of a ret key in the reply. On success the
				// row's state becomes "3", which the redraw labels 已退款 with the button hidden.
				if(!response_map.containsKey("ret")) {
					list.get(pos).put("state", "3");
					notifyDataSetChanged();
					CommonUtil.showToast(context, "退款成功");
				} else {
					CommonUtil.showToast(context, "网络连接失败");
				}
				ProgressCircle.closeLoadingDialog();
			}
		});
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs once per inflated row.
	 */
	public class ViewHolder{
		TextView lineName,startAddress,endAddress,startExactAddress,endExactAddress;
		TextView item_1,item_2,item_3,item_4,item_5,state,order_ride;
		TextView recycle;
		ImageView imageView;
	}

}
