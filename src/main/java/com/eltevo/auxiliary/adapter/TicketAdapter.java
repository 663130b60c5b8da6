/*
 * Binds a list of ticket records to list rows in one of several row layouts, chosen by an integer
 * type given at construction. getView inflates the layout once per recycled row and caches its
 * child views in a Holder. It then fills the shared route fields and five item labels with
 * HTML-formatted text whose content depends on the type. For types 6 and 7, a tap on the row's
 * recycle view is passed, by position, to an optional Recycle callback set through setRecycle.
 */
package com.eltevo.auxiliary.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.auxiliary.bean.TicketBean;
import com.rallatia.ccelt.R;

import java.util.ArrayList;

/**
 * The type value must match the layout passed as layout_id, because getView looks up view ids that
 * only some layouts contain.
 */
public class TicketAdapter extends BaseAdapter{
	
	/**
	 * Backing data; getCount and getItem read it directly, so it must be non-null before the list
	 * is shown.
	 */
	ArrayList<TicketBean> list = null;
	Activity activity;
	int layout_id = 0;
	/**
	 * Chooses the row variant; values 1 to 7 bind item texts, and 8 or any other value binds only
	 * the five route fields.
	 */
	int type = -1;
	
	public TicketAdapter(ArrayList<TicketBean> list,Activity activity,int layout,int type)
	{
		this.list = list;
		this.activity = activity;
		this.layout_id = layout;
		this.type = type;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}
	/**
	 * Optional listener; getView checks it for null at click time, so it can be set before or
	 * after rows are built.
	 */
	Recycle recycle;
	public void setRecycle(Recycle r)
	{
		recycle=r;
	}
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0; rows are identified through getId instead.
		return 0;
	}
	/**
	 * Returns the ticket's own string id at this position.
	 */
	public String getId(int position)
	{
		return list.get(position).getId();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView==null)
		{
			holder = new Holder();
			// Inflating with a null parent means layout params from the row's root element are not
			// applied by the parent.
			convertView = activity.getLayoutInflater().inflate(layout_id, null);
			holder.lineName = (TextView) convertView.findViewById(R.id.lineName);
			holder.startAddress = (TextView) convertView.findViewById(R.id.startAddress);
			holder.endAddress = (TextView) convertView.findViewById(R.id.endAddress);
			holder.startExactAddress = (TextView) convertView.findViewById(R.id.startExactAddress);
			holder.endExactAddress = (TextView) convertView.findViewById(R.id.endExactAddress);
			holder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
			holder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
			holder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
			holder.item_4 = (TextView) convertView.findViewById(R.id.item_4);
			holder.item_5 = (TextView) convertView.findViewById(R.id.item_5);
			// is_drive and top_half are looked up only for type 1, and recycle and state only for
			// types 6 and 7, so these Holder fields stay null for every other type.
			if(type==1)
			{
				holder.is_drive = (TextView) convertView.findViewById(R.id.is_drive);
				holder.top_half = (LinearLayout) convertView.findViewById(R.id.top_half);
			}else if(type==6||type==7)
			{
				holder.recycle = (TextView) convertView.findViewById(R.id.recycle);
				holder.state = (TextView) convertView.findViewById(R.id.state);
			}
			// The Holder rides on the view tag, so a recycled convertView skips the findViewById
			// calls.
			convertView.setTag(holder);
		}else
		{
			holder = (Holder) convertView.getTag();
		}
		TicketBean bean = list.get(position);
		holder.lineName.setText(bean.getLineName());
		holder.startAddress.setText(bean.getStartAddress());
		holder.endAddress.setText(bean.getEndAddress());
		holder.startExactAddress.setText(bean.getStartExactAddress());
		holder.endExactAddress.setText(bean.getEndExactAddress());
		// the item texts depend on the layout variant selected by type
		if(type==1)
		{
			// Only the text before the first space of the start time is shown, so a value such as
			// "A B" displays "A", and a value without a space shows whole.
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getStartTime().split(" ")[0]));
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses()));
			holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
			// Mark 1 shows the five item labels plus a driving-condition line; any other mark
			// hides them and shows only the price in is_drive. Visibility is set on both paths
			// because a reused row keeps whatever the previous row left.
			if(bean.getMark()==1)
			{
				holder.item_1.setVisibility(View.VISIBLE);
				holder.item_2.setVisibility(View.VISIBLE);
				holder.item_3.setVisibility(View.VISIBLE);
				holder.item_4.setVisibility(View.VISIBLE);
				holder.item_5.setVisibility(View.VISIBLE);
				
				// State 1 and state 0 each set text and background; any other state leaves both as
				// the reused row last had them.
				if(bean.getState()==1)
				{
					holder.is_drive.setText("已满足开车条件");
					holder.top_half.setBackgroundResource(R.drawable.bus_bespeak_item_bg);
				}else if(bean.getState()==0)
				{
					holder.is_drive.setText(Html.fromHtml("还差<font color='#ff7d01'>"+bean.getPeopleCount()+"</font>满足开车条件"));
					holder.top_half.setBackgroundResource(R.drawable.bus_bespeak_item_bg1);
				}
			}else
			{
				holder.item_1.setVisibility(View.INVISIBLE);
				holder.item_2.setVisibility(View.INVISIBLE);
				holder.item_3.setVisibility(View.INVISIBLE);
				holder.item_4.setVisibility(View.INVISIBLE);
				holder.item_5.setVisibility(View.INVISIBLE);
				holder.is_drive.setText("票价："+bean.getPrice());
				holder.top_half.setBackgroundResource(R.drawable.bus_bespeak_item_bg3);
			}
		}else if(type==2)
		{
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getStartTime().split(" ")[0]));
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses()));
			holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
			// An empty start time hides the first four items but keeps the price item; otherwise
			// the four are made visible again, undoing what a reused row may have hidden.
			if(TextUtils.isEmpty(bean.getStartTime()))
			{
				holder.item_1.setVisibility(View.INVISIBLE);
				holder.item_2.setVisibility(View.INVISIBLE);
				holder.item_3.setVisibility(View.INVISIBLE);
				holder.item_4.setVisibility(View.INVISIBLE);
				holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
				
			}else
			{
				holder.item_1.setVisibility(View.VISIBLE);
				holder.item_2.setVisibility(View.VISIBLE);
				holder.item_3.setVisibility(View.VISIBLE);
				holder.item_4.setVisibility(View.VISIBLE);
			}
		}else if(type==3)
		{
			//发车时间 收车时间 预计运行时间 公里数 票价
			holder.item_1.setText(Html.fromHtml("发车时间<br/>"+bean.getStartTime().split(" ")[0]));
			holder.item_2.setText(Html.fromHtml("收车时间<br/>"+bean.getEndTime()));
			holder.item_3.setText(Html.fromHtml("预计运行时间<br/>"+bean.getExpectedTime()+" 分钟"));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
		}else if(type==4)
		{
			//发车日期、发车时间、余票、公里数、票价
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getStartTime().split(" ")[0]));
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses()));
			holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
		}else if(type==5)
		{
			//发车日期、发车时间、余票、公里数、票价
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getGoOutDate()));
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses()));
			holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
		}else if(type==6)
		{
			//发车日期、发车时间、余票、公里数、票价
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getStartTime().split(" ")[0]));//发车日期
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses()));//发车时间
			// The mark is turned into a string and compared, so marks 2 and 3 show a fixed
			// available-tickets label in place of the surplus count.
			if(("" + bean.getMark()).equals("2")||("" + bean.getMark()).equals("3"))
			{
				holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>有票</font>"));
			}else
			{
				holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()+"</font>"));//余票
			}
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));//公里数
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));//票价
			// Only state 0 keeps the recycle view visible; states 1 to 3 remove it with GONE, and
			// any other state leaves the visibility it had before.
			if(bean.getState()==0)
			{
				holder.state.setText("未付款");
				holder.recycle.setVisibility(View.VISIBLE);
			}else if(bean.getState()==1)
			{
				holder.state.setText("已付款");
				holder.recycle.setVisibility(View.GONE);
			}else if(bean.getState()==2)
			{
				holder.state.setText("已退订");
				holder.recycle.setVisibility(View.GONE);
			}else if(bean.getState()==3)
			{
				holder.state.setText("已完成");
				holder.recycle.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind so a reused row reports its current
			// position, captured through the final parameter.
			holder.recycle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(recycle!=null)
					{
						recycle.recycle(position);
					}
					
				}
			});
		}else if(type==7)
		{
			// Date and time both come from getClasses, which must hold at least one space; element
			// 0 becomes the date and element 1 the time, so a value like "A B" gives "A" and "B".
			holder.item_1.setText(Html.fromHtml("发车日期<br/>"+bean.getClasses().split(" ")[0]));
			holder.item_2.setText(Html.fromHtml("发车时间<br/>"+bean.getClasses().split(" ")[1]));
			holder.item_3.setText(Html.fromHtml("余票<br/><font color='#ff7d01'>"+bean.getSurplusTicket()));
			holder.item_4.setText(Html.fromHtml("公里数<br/>"+bean.getExpectedDistance()+"</font>"));
			holder.item_5.setText(Html.fromHtml("票价<br/><font color='#ff7d01'>"+bean.getPrice()+"</font>"));
			if(bean.getState()==0)
			{
				holder.state.setText("未付款");
				holder.recycle.setVisibility(View.VISIBLE);
			}else if(bean.getState()==1)
			{
				holder.state.setText("已付款");
				holder.recycle.setVisibility(View.GONE);
			}else if(bean.getState()==2)
			{
				holder.state.setText("已退订");
				holder.recycle.setVisibility(View.GONE);
			}else if(bean.getState()==3)
			{
				holder.state.setText("已完成");
				holder.recycle.setVisibility(View.GONE);
			}
			holder.recycle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(recycle!=null)
					{
						recycle.recycle(position);
					}
					
				}
			});
		}else if(type==8)
		{
		}
		return convertView;
	}
	/**
	 * Per-row cache of child views, created once when a row is inflated.
	 */
	class Holder
	{
		TextView lineName;
		TextView startAddress;
		TextView endAddress;
		TextView startExactAddress;
		TextView endExactAddress;
		TextView item_1;
		TextView item_2;
		TextView item_3;
		TextView item_4;
		TextView item_5;
		TextView is_drive;
		TextView recycle;
		TextView state;
		LinearLayout top_half;
	}
	/**
	 * Callback used by types 6 and 7, receiving the adapter position of the row whose recycle view
	 * was tapped.
	 */
	public interface Recycle
	{
		void recycle(int position);
	}
}
