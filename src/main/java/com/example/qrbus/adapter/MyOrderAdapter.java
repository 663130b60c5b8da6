/*
 * Binds a list of order detail beans to ListView rows, one inflated qr_order_item_layout per row.
 * The constructor takes the list, the Activity used for inflating and resource lookups, and an
 * OrderType that only changes how the time row is shown. getView reuses a recycled row through the
 * ViewHolder kept in its tag, then fills the type name, remark, swipe time, signed and colored
 * amount, order number and create date from the bean at that position. The list is stored by
 * reference, so changes made to it by the caller show up the next time rows are drawn.
 */
package com.example.qrbus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.example.qrbus.Enum.OrderType;
import com.example.qrbus.R;
import com.example.qrbus.bean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Backing rows for getCount, getItem and getView, read directly, so it must be non-null before
     * the adapter is attached to a list.
     */
    ArrayList<OrderBean.DetailBean> beanArrayList = null;
    Activity activity = null;
    /**
     * Only ever compared against OrderType.CONSUMPTION in getView.
     */
    OrderType orderType;

    public MyOrderAdapter(OrderType orderType, ArrayList<OrderBean.DetailBean> objects, Activity activity) {
        beanArrayList = objects;
        this.activity = activity;
        this.orderType = orderType;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled row is passed in, and its ViewHolder is kept in
        // the tag so later binds skip findViewById; a recycled row must therefore carry a
        // ViewHolder tag from this adapter.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.qr_order_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderBean.DetailBean bean = beanArrayList.get(position);

        // itemNum and remark are set or hidden on both branches, because a recycled row still
        // shows the previous bean's values.
        if(!TextUtils.isEmpty(bean.getTypeName())){
            viewHolder.itemNum.setText(bean.getTypeName());
        }else {
            viewHolder.itemNum.setText("");
        }
        if(TextUtils.isEmpty(bean.getRemark())){
            viewHolder.remark.setVisibility(View.GONE);
        }else {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(bean.getRemark());
        }



        if(TextUtils.isEmpty(bean.getSwipingCardTime())){
            viewHolder.koukuan_time.setVisibility(View.GONE);
        }else {
            // swipingCardTime is formatted as yyyyMMddHHmmss
            viewHolder.koukuan_time.setVisibility(View.VISIBLE);
            // The fixed offsets need at least 14 characters: characters 0-4, 4-6 and 6-8 are
            // joined with dashes, then a space, then 8-10, 10-12 and 12-14 joined with colons.
            viewHolder.koukuan_time.setText("乘车时间："+bean.getSwipingCardTime().substring(0,4)+"-"+bean.getSwipingCardTime().substring(4,6)+"-"+bean.getSwipingCardTime().substring(6,8)+" "
                    +bean.getSwipingCardTime().substring(8,10)+":"+bean.getSwipingCardTime().substring(10,12)+":"+bean.getSwipingCardTime().substring(12,14));
        }

        // Types 0 and 1 get a plus prefix in blue, type 2 a minus prefix in orange, and types 3 to
        // 5 no prefix in green. Any minus sign is removed from the converted amount, so the prefix
        // alone decides the sign shown.
        if (bean.getType().equals("0")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_blue));
            try {
                // If the amount conversion throws, the amount text is left empty instead of
                // failing the whole row.
                viewHolder.money.setText("+" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }

        } else if (bean.getType().equals("1")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_blue));
            try {
                viewHolder.money.setText("+" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }

        } else if (bean.getType().equals("2")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_orange));
            try {
                viewHolder.money.setText("-" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }
        } else if (bean.getType().equals("3")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_green));
            try {
                viewHolder.money.setText("" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }
        } else if (bean.getType().equals("4")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_green));
            try {
                viewHolder.money.setText("" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }
        } else if (bean.getType().equals("5")) {
            viewHolder.money.setTextColor(activity.getResources().getColor(R.color.qr_green));
            try {
                viewHolder.money.setText("" + CommonUtil.changeF2Y("" + bean.getAmount()).replace("-", ""));
            } catch (Exception e) {
                viewHolder.money.setText("");
            }
        }

        viewHolder.orderNum.setText("交易单号：" + bean.getOrderNo());
        // Consumption orders hide the time row; every other order type shows the create date as
        // yyyy-MM-dd HH:mm:ss.
        if (orderType == OrderType.CONSUMPTION) {
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.time.setText("扣款时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bean.getCreateDate()));
        } else {
            viewHolder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bean.getCreateDate()));
        }

        return convertView;
    }

    /**
     * Finds the six text views of one inflated row once, so getView can reuse them for every bean
     * bound to that row.
     */
    class ViewHolder {
        TextView itemNum;
        TextView orderNum;
        TextView time;
        TextView money;
        TextView remark;
        TextView koukuan_time;

        ViewHolder(View view) {
            itemNum = (TextView) view.findViewById(R.id.item_num);
            orderNum = (TextView) view.findViewById(R.id.order_num);
            time = (TextView) view.findViewById(R.id.time);
            money = (TextView) view.findViewById(R.id.money);
            remark = (TextView) view.findViewById(R.id.remark);
            koukuan_time = (TextView) view.findViewById(R.id.koukuan_time);
        }
    }
}
