/*
 * Binds a list of RechargeBean records to rows of a recharge history list, inflating
 * recharge_item_layout only for new rows and reusing recycled rows through a Holder kept in the
 * view's tag. Each row shows a status text chosen from the bean's ticketState, plus the amount,
 * time, card number and order number. An invoice status line is shown only for ticketState 3. The
 * list is kept by reference, not copied.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;

/**
 * 充值记录
 */
public class RechargeAdapter extends BaseAdapter {

    ArrayList<RechargeBean> rechargeBeen = null;
    Activity activity;

    public RechargeAdapter(ArrayList<RechargeBean> rechargeBeen,Activity activity) {
        this.rechargeBeen = rechargeBeen;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return rechargeBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return rechargeBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
       Holder holder;
       // Rows are inflated only when no recycled view is passed in; findViewById runs once here,
       // and the results are cached in a Holder set as the view's tag, which the else branch reads
       // back.
       if(null == view){
            holder = new Holder();
           view = activity.getLayoutInflater()
                    .inflate(R.layout.recharge_item_layout,null);
           holder.state = (TextView) view.findViewById(R.id.state); //状态
           holder.card = (TextView) view.findViewById(R.id.card);   //卡号
           holder.money = (TextView) view.findViewById(R.id.money); //充值金额
           holder.time = (TextView) view.findViewById(androidx.media.R.id.time);   //充值时间
           holder.order = (TextView) view.findViewById(R.id.order); //订单号
           holder.invoice_status_tv= (TextView) view.findViewById(R.id.invoice_status_tv);
           view.setTag(holder);
       }else {
           holder = (Holder) view.getTag();
       }
       RechargeBean bean = rechargeBeen.get(i);
       // Hidden first on every bind because a recycled row may still show it from an earlier item;
       // only ticketState 3 makes it visible again.
       holder.invoice_status_tv.setVisibility(View.GONE);
       // ticketState 状态 1:请退款 2：待验证  3：充值成功 4：已退款 5：请退款 6：待人工处理 7：待人工处理 8：待人工处理
       if(bean.getTicketState() == 1){
           holder.state.setText("请退款");
       }else if(bean.getTicketState() == 2){
           holder.state.setText("待验证");
       }else if (bean.getTicketState() == 3){
           holder.state.setText("充值成功");
           holder.invoice_status_tv.setVisibility(View.VISIBLE);
           holder.invoice_status_tv.setText(bean.getInvoice_status());
       }else if (bean.getTicketState() == 4){
           holder.state.setText("已退款");
       }else if (bean.getTicketState() == 5){
           holder.state.setText("请退款");
       }else if (bean.getTicketState() == 6){
           holder.state.setText("待人工处理");
       }else if (bean.getTicketState() == 7){
           holder.state.setText("待人工处理");
       }else if(bean.getTicketState() == 8){
           holder.state.setText("待人工处理");
       }
        holder.money.setText(bean.getMoney());
        holder.time.setText("充值时间：" + bean.getTime());
        holder.card.setText("卡号：" + bean.getCard_num());
        holder.order.setText("订单号：" + bean.getOrder());

        return view;
    }
    class Holder{
        TextView state;
        TextView card;
        TextView money;
        TextView time;
        TextView order;
        TextView invoice_status_tv;
    }
}
