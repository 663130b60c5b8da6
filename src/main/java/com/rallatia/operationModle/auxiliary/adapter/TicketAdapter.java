/*
 * Binds a list of TicketBean rows into list item views for one of nine display modes, chosen once
 * by the type passed to the constructor. getView inflates layout_id only for a new row, caches its
 * child views in a Holder stored as the view's tag, and fills five labeled HTML cells whose labels
 * and sources depend on type. For types 6, 7 and 9 it also calls dealsetState, which turns the
 * order state into a status label, shows or hides the recycle and recycle_money actions, and wires
 * their clicks to the Recycle callback. The same method wires order_ride to launch WalkPlanPage.
 * The callback is optional and may be set through setRecycle at any time before a click.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.utilPage.WalkPlanPage;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {
    /**
     * Backing rows, held by reference; getCount, getItem, getId and getView all read it directly,
     * so changes to the list appear once the adapter is told the data changed.
     */
    ArrayList<TicketBean>list=null;
    int layout_id=0;
     /**
      * Display mode fixed in the constructor; it decides which child views are looked up and which
      * cells are filled, so a recycled row always has the Holder shape for this same mode. Values
      * outside 1 to 9 fill only the line name and the four addresses.
      */
     int type=-1;
      Activity activity;
     /**
      * Optional listener for recycle and recycle_money clicks; it is read at click time, so
      * setting it after rows are bound still takes effect.
      */
     Recycle recycle;
    /**
     * The layout must contain the ids that getView looks up for the given type, or the matching
     * Holder fields stay null.
     */
    public TicketAdapter(ArrayList<TicketBean> list, Activity activity, int layout_id, int type){
        this.list=list;
        this.activity=activity;
        this.layout_id=layout_id;
        this.type=type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public  void setRecycle(Recycle recycle){
        this.recycle=recycle;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Always 0, so row ids carry no meaning; callers use getId to reach the bean's own id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the bean's id at this position, for callers that need the order id rather than the
     * row index.
     */
    public String getId(int position){
        return list.get(position).getId();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       Holder holder=null;
        // Inflate and look up children only for a new row; a recycled row reuses the Holder from
        // its tag, which avoids repeating the findViewById calls.
        if(convertView==null){
            holder=new Holder();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied against the list.
            convertView=activity.getLayoutInflater().inflate(layout_id,null);
            holder.lineName=convertView.findViewById(R.id.lineName);
            holder.startAddress=convertView.findViewById(R.id.startAddress);
            holder.endAddress=convertView.findViewById(R.id.endAddress);
            holder.startExactAddress=convertView.findViewById(R.id.startExactAddress);
            holder.endExactAddress=convertView.findViewById(R.id.endExactAddress);
            holder.item_1=convertView.findViewById(R.id.item_1);
            holder.item_2=convertView.findViewById(R.id.item_2);
            holder.item_3=convertView.findViewById(R.id.item_3);
            holder.item_4=convertView.findViewById(R.id.item_4);
            holder.item_5=convertView.findViewById(R.id.item_5);
            // Only mode 1 has the is_drive text and top_half card; in other modes these fields
            // stay null.
            if(type==1){//拼车
                holder.is_drive=convertView.findViewById(R.id.is_drive);
                holder.top_half=convertView.findViewById(R.id.top_half);
            }else if(type==6||type==7||type==9){
                holder.recycle=convertView.findViewById(R.id.recycle);
                holder.state=convertView.findViewById(R.id.state);
                holder.order_ride=convertView.findViewById(R.id.order_ride);
                holder.recycle_money=convertView.findViewById(R.id.recycle_money);
                if(type==9){//我的订单
                    holder.wodedingdan_img=convertView.findViewById(R.id.wodedingdan_img);
                }
            }
            convertView.setTag(holder);
        }else {
            holder=(Holder)convertView.getTag();
        }
        // Every mode fills the line name and the four address fields; which of item_1 to item_5
        // are filled, and with what, depends on type.
        TicketBean ticketBean=list.get(position);
        holder.lineName.setText(ticketBean.getLineName());
        holder.startAddress.setText(ticketBean.getStartAddress());
        holder.endAddress.setText(ticketBean.getEndAddress());
        holder.startExactAddress.setText(ticketBean.getStartExactAddress());
        holder.endExactAddress.setText(ticketBean.getEndExactAddress());
        // Each cell is a label, an HTML line break and a value; Html.fromHtml turns the markup
        // into styled text, and the font tag colors the value.
        if(type==1) {
            // split(" ")[0] keeps only the text before the first space, so a start time of the
            // form "D T" shows just "D".
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses()));
            holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
            // With mark 1 all five cells show and the card reflects rider count: state 1 says
            // departure conditions are met on bus_satisfy, state 0 says how many more people are
            // needed on bus_wait. Any other state leaves is_drive and the card color as the view
            // last had them.
            if(ticketBean.getMark()==1){
                holder.item_1.setVisibility(View.VISIBLE);
                holder.item_2.setVisibility(View.VISIBLE);
                holder.item_3.setVisibility(View.VISIBLE);
                holder.item_4.setVisibility(View.VISIBLE);
                holder.item_5.setVisibility(View.VISIBLE);
                if(ticketBean.getState()==1){
                    holder.is_drive.setText("已满足开车条件");
                    holder.top_half.setCardBackgroundColor(activity.getResources().getColor(R.color.bus_satisfy));
                }else if(ticketBean.getState()==0){
                    holder.is_drive.setText(Html.fromHtml("还差<font color='#ff7d01'>"+ticketBean.getPeopleCount()+"</font>人满足开车条件"));
                    holder.top_half.setCardBackgroundColor(activity.getResources().getColor(R.color.bus_wait));
                }
            }else {
                holder.item_1.setVisibility(View.INVISIBLE);
                holder.item_2.setVisibility(View.INVISIBLE);
                holder.item_3.setVisibility(View.INVISIBLE);
                holder.item_4.setVisibility(View.INVISIBLE);
                holder.item_5.setVisibility(View.INVISIBLE);
                holder.is_drive.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
                holder.top_half.setCardBackgroundColor(activity.getResources().getColor(R.color.bus_common));
            }
        }else if(type==2){
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses()));
            holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
            // An empty start time hides the first four cells but leaves item_5 showing the price;
            // because visibility persists on recycled views, the else branch must make the four
            // cells visible again.
            if (TextUtils.isEmpty(ticketBean.getStartTime())) {
                holder.item_1.setVisibility(View.INVISIBLE);
                holder.item_2.setVisibility(View.INVISIBLE);
                holder.item_3.setVisibility(View.INVISIBLE);
                holder.item_4.setVisibility(View.INVISIBLE);
                holder.item_5.setText(Html.fromHtml("票价<br/>" + "<font color='#ff7d01'>" + ticketBean.getPrice() + "</font>元"));
            } else {
                holder.item_1.setVisibility(View.VISIBLE);
                holder.item_2.setVisibility(View.VISIBLE);
                holder.item_3.setVisibility(View.VISIBLE);
                holder.item_4.setVisibility(View.VISIBLE);
            }
        } else if(type==3){
            // Modes 3 and 8 show start time, end time, expected running time in minutes, distance
            // and a total.
            holder.item_1.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("收车时间<br/>"+ticketBean.getEndTime()));
            holder.item_3.setText(Html.fromHtml("预计运行时间<br/>"+""+ticketBean.getExpectedTime()+" 分钟"));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            // The parentheses make the three amounts combine before being joined to the label;
            // without them, numeric amounts would be appended to the text one after another.
            holder.item_5.setText(Html.fromHtml("总额<br/>" + "<font color='#ff7d01'>"+(ticketBean.getPrice()+ticketBean.getServicePrice()+ticketBean.getPremium())+"</font>元"));
        } else if(type==4){
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses()));
            holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
        } else if(type==5){
            // Mode 5 takes the date from getGoOutDate rather than splitting the start time.
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getGoOutDate()));
            holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses()));
            holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("总额<br/>"+"<font color='#ff7d01'>"+(ticketBean.getPrice()+ticketBean.getServicePrice()+ticketBean.getPremium())+"</font>元"));
        }else if(type==6){
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses()));
            // The string comparison matches marks 2 and 3, for which the remaining-ticket cell
            // shows the fixed text 有票 instead of a count.
            if(("" + ticketBean.getMark()).equals("2")||("" + ticketBean.getMark()).equals("3")){//有票
                holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+"有票</font>"));
            }else{
                holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()+"</font>"));
            }
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
            dealsetState(ticketBean,holder,position);
        }else if(type==7){//站点车
            // Mode 7 reads both date and time from getClasses split on spaces: part 0 is the date,
            // part 1 the time, unless isRollStart is "1", when the time cell shows 滚动发车 (rolling
            // departure) instead.
            if(ticketBean.getIsRollStart().equals("1")){//判断是否已确认滚动发车
                holder.item_2.setText(Html.fromHtml("发车时间<br/>"+"滚动发车"));
                System.out.println("=====滚动发车====>");
            }else{
                holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getClasses().split(" ")[1]));
                System.out.println("=====滚动发车222====>");
            }
            holder.item_1.setText(Html.fromHtml("发车日期<br/>"+ticketBean.getClasses().split(" ")[0]));
            holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("总额<br/>"+"<font color='#ff7d01'>"+(ticketBean.getPrice()+ticketBean.getServicePrice()+ticketBean.getPremium())+"</font>元"));
            dealsetState(ticketBean,holder,position);
        }else if(type==8){
            holder.item_1.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getStartTime().split(" ")[0]));
            holder.item_2.setText(Html.fromHtml("收车时间<br/>"+ticketBean.getEndTime()));
            holder.item_3.setText(Html.fromHtml("预计运行时间<br/>"+""+ticketBean.getExpectedTime()+" 分钟"));
            holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
            holder.item_5.setText(Html.fromHtml("总额<br/>"+"<font color='#ff7d01'>"+(ticketBean.getPrice()+ticketBean.getServicePrice()+ticketBean.getPremium()  )+"</font>元"));
        }else if(type==9){//我的订单
            // Mode 9 takes the date from getDateStr and the time from getTime, with the same
            // rolling-departure override as mode 7.
            holder.item_1.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getDateStr()));
            if(ticketBean.getIsRollStart().equals("1")){//判断是否已确认滚动发车
                holder.item_2.setText(Html.fromHtml("发车时间<br/>"+"滚动发车"));
            }else{
                holder.item_2.setText(Html.fromHtml("发车时间<br/>"+ticketBean.getTime()));
            }
            // Mark 0 shows remaining tickets and the total of price, service price and premium;
            // other marks show the ticket price alone, with marks 2 and 3 replacing the count by
            // 有票.
            if(ticketBean.getMark()==0){
                holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()));
                holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
                holder.item_5.setText(Html.fromHtml("总额<br/>"+"<font color='#ff7d01'>"+(ticketBean.getPrice()+ticketBean.getServicePrice()+ticketBean.getPremium())+"</font>元"));
            }else{
                if(("" + ticketBean.getMark()).equals("2")||("" + ticketBean.getMark()).equals("3")){//有票
                    holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+"有票</font>"));
                }else{
                    holder.item_3.setText(Html.fromHtml("余票<br/>"+"<font color='#ff7d01'>"+ticketBean.getSurplusTicket()+"</font>"));
                }
                holder.item_4.setText(Html.fromHtml("公里数<br/>"+ticketBean.getExpectedDistance()+"</font>"));
                holder.item_5.setText(Html.fromHtml("票价<br/>"+"<font color='#ff7d01'>"+ticketBean.getPrice()+"</font>元"));
            }
            // The icon follows the same mark split: drawable b for mark 0, d for any other mark.
            if(ticketBean.getMark()==0){
                holder.wodedingdan_img.setImageResource(R.drawable.b);
            }else{
                holder.wodedingdan_img.setImageResource(R.drawable.d);
            }
            dealsetState(ticketBean,holder,position);

        }

        return convertView;
    }

    /**
     * Called only for modes 6, 7 and 9, whose layouts supply state, recycle, recycle_money and
     * order_ride. States 0 to 8 map to fixed labels (unpaid, paid, unsubscribed, refunded, ticket
     * issued, used, transaction complete, expired, go to pay); any other value clears the label.
     */
    private void dealsetState(final TicketBean bean, Holder holder,final int position){

        // recycle is shown only for state 0, and every other branch hides it. Each branch sets
        // both action views because the row may be recycled from one in a different state.
        if(bean.getState()==0){
            holder.state.setText("未付款");
            holder.recycle.setVisibility(View.VISIBLE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==1){//已付款
            holder.state.setText("已付款");
            holder.recycle.setVisibility(View.GONE);
            // recycle_money is shown only for paid orders whose payType is not 3.
            if(bean.getPayType()!=3){
                holder.recycle_money.setVisibility(View.VISIBLE);
            }else{
                holder.recycle_money.setVisibility(View.GONE);
            }
        }else if(bean.getState()==2){
            holder.state.setText("已退订");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==3){
            holder.state.setText("已退款");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==4){
            holder.state.setText("已出票");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==5){
            holder.state.setText("已使用");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==6){
            holder.state.setText("交易完成");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else if(bean.getState()==7){//已过期
            holder.state.setText("已过期");
            holder.recycle.setVisibility(View.GONE);
            if(bean.getPayType()!=3){
                holder.recycle_money.setVisibility(View.GONE);
            }else{
                holder.recycle_money.setVisibility(View.GONE);
            }
        }else if(bean.getState()==8){
            holder.state.setText("去支付");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }else{
            holder.state.setText("");
            holder.recycle.setVisibility(View.GONE);
            holder.recycle_money.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so that a recycled view reports this row's position
        // and bean, not those of the row it last showed.
        holder.recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Recycle registered, the click does nothing.
                if(recycle!=null) {
                    recycle.recycle(position);
                }
            }
        });
        holder.recycle_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recycle!=null){
                    recycle.recycleMoney(position);
                }
            }
        });
        holder.order_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WalkPlanPage with the order id and mark passed as strings under the keys
                // orderId and mark.
                Intent intent=new Intent(activity, WalkPlanPage.class);
                intent.putExtra("orderId",""+bean.getId());
                intent.putExtra("mark",""+bean.getMark());
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Callback the host implements to act on a row's recycle and recycle_money clicks; both
     * receive the adapter position, which getId or getItem turn into the order.
     */
    public interface Recycle{
        void recycle(int position);
        void recycleMoney(int position);//订单申请退款
    }

    /**
     * View cache stored as each row's tag. Fields outside the current mode's lookups stay null, so
     * code for one mode must not touch another mode's views.
     */
    class Holder{
        TextView lineName,startAddress,endAddress,startExactAddress,endExactAddress,item_1,item_2,item_3,item_4,item_5,
                is_drive;
        TextView recycle,state,order_ride,recycle_money;
        CardView top_half;
        ImageView wodedingdan_img;
    }
}
