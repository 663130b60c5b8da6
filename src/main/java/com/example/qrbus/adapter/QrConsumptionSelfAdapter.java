/*
 * Binds consumption records to RecyclerView cards inflated from qr_consumption_self_item. Each
 * bind first empties both detail containers and hides the optional views. It then sets a status
 * label from the status code, and, based on the record type, an icon, a title and lines of text
 * added through putContentInFirstContent and putContentInSecordContent. Only type 2 records get
 * the collapsible second section: tapping view_detail flips the bean's put flag and calls
 * notifyDataSetChanged, so the expanded state is stored in the data rather than in the recycled
 * holder. A failed type 2 record with pay type 4 shows pay_acount, which passes the bean to the
 * OnItemClick listener if one is set.
 */
package com.example.qrbus.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveDex.DashLine;
import com.rendaTro.CommonUtil;
import com.example.qrbus.R;
import com.example.qrbus.bean.QrConsumptionBean;

import java.util.List;

public class QrConsumptionSelfAdapter extends RecyclerView.Adapter<QrConsumptionSelfAdapter.ViewHolder> {
    /**
     * Stored by reference; getItemCount and onBindViewHolder read it directly, so it must be
     * non-null.
     */
    List<QrConsumptionBean.DetailBean> qrConsumptionBeans;
    Context context;

    /**
     * Optional. Taps on pay_acount do nothing while it is null.
     */
    OnItemClick onItemClick;

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public QrConsumptionSelfAdapter(List<QrConsumptionBean.DetailBean> qrConsumptionBeans, Context context) {
        this.qrConsumptionBeans = qrConsumptionBeans;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params, while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.qr_consumption_self_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int pos = position;
        // Text lines are added as new views on every bind, so both containers must be emptied
        // first, or a recycled holder would keep the previous record's lines.
        holder.first_content.removeAllViews();
        holder.second_content.removeAllViews();

        // These views are only switched on by type 2, so they are reset here before a recycled
        // holder is bound to another type.
        holder.second_content.setVisibility(View.GONE);
        holder.view_detail.setVisibility(View.GONE);
        holder.dashline.setVisibility(View.INVISIBLE);
        holder.pay_acount.setVisibility(View.GONE);
        final QrConsumptionBean.DetailBean detailBean = qrConsumptionBeans.get(pos);
        // Status codes 1 to 11 map to fixed labels; any other code sets no label.
        if (detailBean.getStatus().equals("1")) {
            holder.stu.setText("成功");
        } else if (detailBean.getStatus().equals("2")) {
            holder.stu.setText("失败");
        } else if (detailBean.getStatus().equals("3")) {
            holder.stu.setText("余额不足");
        } else if (detailBean.getStatus().equals("4")) {
            holder.stu.setText("已退款");
        } else if (detailBean.getStatus().equals("5")) {
            holder.stu.setText("处理中");
        } else if (detailBean.getStatus().equals("6")) {
            holder.stu.setText("状态未明");
        } else if (detailBean.getStatus().equals("7")) {
            holder.stu.setText("用户取消");
        } else if (detailBean.getStatus().equals("8")) {
            holder.stu.setText("人工处理中");
        } else if (detailBean.getStatus().equals("9")) {
            holder.stu.setText("人工处理完成");
        } else if (detailBean.getStatus().equals("10")) {
            holder.stu.setText("人工审核中");
        } else if (detailBean.getStatus().equals("11")) {
            holder.stu.setText("人工审核完成");
        }

        // Every branch checks for an empty type first, so a null or empty type adds no lines. Only
        // types 0, 1, 2, 5 and 7 set an icon, title and lines.
        if (!TextUtils.isEmpty(detailBean.getType()) && detailBean.getType().equals("0")) {
            holder.title.setText(detailBean.getTypeName());
            holder.icon.setImageResource(R.mipmap.qr_chengchemajia_oval);
            // If the amount conversion throws, a load-failure label is shown in place of the
            // amount and the bind continues.
            try {
                putContentInFirstContent(holder, "押金金额：" + CommonUtil.changeF2Y("" + detailBean.getAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "押金金额：加载失败");
            }
            putContentInFirstContent(holder, "付款方式：" + detailBean.getRemark());
            putContentInFirstContent(holder, "交纳时间：" + CommonUtil.switchTimeMillis(detailBean.getCreateDate()));
        } else if (!TextUtils.isEmpty(detailBean.getType()) && detailBean.getType().equals("1")) {
            holder.icon.setImageResource(R.mipmap.qr_chengchemajia_oval);
            holder.title.setText(detailBean.getTypeName());
            try {
                putContentInFirstContent(holder, "充值金额：" + CommonUtil.changeF2Y("" + detailBean.getAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "充值金额：加载失败");
            }

            putContentInFirstContent(holder, "付款方式：" + detailBean.getRemark());
            putContentInFirstContent(holder, "充值时间：" + CommonUtil.switchTimeMillis(detailBean.getCreateDate()));
            putContentInFirstContent(holder, "交易单号：" + detailBean.getOrderNo());
        } else if (!TextUtils.isEmpty(detailBean.getType()) && detailBean.getType().equals("2")) {
            // Type 2 is the only type that shows the dashed divider and the expand toggle.
            holder.view_detail.setVisibility(View.VISIBLE);
            holder.dashline.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.qr_chengchema_oval);
            try {
                putContentInFirstContent(holder, "扣款金额：" + CommonUtil.changeF2Y("" + detailBean.getAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "扣款金额：加载失败");
            }

            // swipingCardTime is formatted as yyyyMMddHHmmss
            String temp = detailBean.getSwipingCardTime();
            // With a swipe time of at least 14 characters, the title is the line name plus the
            // type name. Otherwise the remark is used, and a null remark falls back to the type
            // name.
            if (temp != null && temp.length() >= 14) {
                // The length check above guarantees the 14 characters these offsets read: year,
                // month and day joined with dashes, then hour, minute and second joined with
                // colons.
                putContentInFirstContent(holder, "乘车时间：" + temp.substring(0, 4) + "-" + temp.substring(4, 6) +"-"+ temp.substring(6, 8) +" "+ temp.substring(8, 10) + ":" + temp.substring(10, 12) + ":" + temp.substring(12, 14));
                holder.title.setText(detailBean.getLineName() + detailBean.getTypeName());
            } else {
                if (detailBean.getRemark() != null) {
                    holder.title.setText(detailBean.getRemark());
                } else {
                    holder.title.setText(detailBean.getTypeName());
                }
            }

            // Pay type -1 shows a fixed balance label as the payment method; every other pay type
            // shows the remark.
            if (detailBean.getPayType().equals("-1")) {
                putContentInSecordContent(holder, "付款方式：" + "春城通余额");
            } else {
                putContentInSecordContent(holder, "付款方式：" + detailBean.getRemark());
            }


            // The discount line appears only for a non-zero discount and is left out without a
            // message if the conversion throws.
            if (detailBean.getDiscountAmount() != 0) {
                try {
                    putContentInSecordContent(holder, "优惠金额：" + CommonUtil.changeF2Y("" + detailBean.getDiscountAmount()) + "元");
                } catch (Exception e) {
                }
            }
            putContentInSecordContent(holder, "交易单号：" + detailBean.getOrderNo());

            // Status 2 adds the error message, and status 1 adds the update date as the deduction
            // time; other statuses add neither.
            if (detailBean.getStatus().equals("2")) {
                putContentInSecordContent(holder, "失败原因：" + detailBean.getErrorMsg());

                if (detailBean.getPayType().equals("4")) {
                    holder.pay_acount.setVisibility(View.VISIBLE);
                    // onItemClick is read when the tap happens, not when the item is bound, so a
                    // listener set after binding still receives the bean.
                    holder.pay_acount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onItemClick != null) {
                                onItemClick.payMoney(detailBean);
                            }
                        }
                    });
                }
            } else if (detailBean.getStatus().equals("1")) {
                putContentInSecordContent(holder, "扣款时间：" + CommonUtil.switchTimeMillis(detailBean.getUpdateDate()));
            }

            // toggles the expanded state of this item
            holder.view_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored on the bean, not the holder, so it stays with the record
                    // across recycling; notifyDataSetChanged rebinds the items, and the isPut
                    // check below then picks the layout.
                    detailBean.setPut(!detailBean.isPut());
                    notifyDataSetChanged();
                }
            });
            // When expanded, the second section and the open arrow are shown, and the hint is
            // hidden unless the pay type is 4, which shows a red notice instead. When collapsed,
            // the section is hidden and the hint reads the view-details label.
            if (detailBean.isPut()) {
                holder.second_content.setVisibility(View.VISIBLE);
                holder.arrow.setImageResource(R.mipmap.img_zhankai);
                holder.go_detail.setVisibility(View.INVISIBLE);

                if (detailBean.getPayType().equals("4")) {
                    holder.go_detail.setVisibility(View.VISIBLE);
                    holder.go_detail.setText(Html.fromHtml("<font color='#f53131'>实际扣款以银联信用卡为准</font>"));
                }
            } else {
                holder.second_content.setVisibility(View.GONE);
                holder.arrow.setImageResource(R.mipmap.img_weizhankai);
                holder.go_detail.setVisibility(View.VISIBLE);
                holder.go_detail.setText("查看详情");
            }

        } else if (!TextUtils.isEmpty(detailBean.getType()) && detailBean.getType().equals("5")) {
            holder.icon.setImageResource(R.mipmap.qr_chengchema_oval);
            holder.title.setText(detailBean.getTypeName());
            try {
                putContentInFirstContent(holder, "退回金额：" + CommonUtil.changeF2Y("" + detailBean.getAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "退回金额：加载失败");
            }
            if (!TextUtils.isEmpty(detailBean.getRemark())) {
                putContentInFirstContent(holder, "退回方式：" + detailBean.getRemark());
            }

            putContentInFirstContent(holder, "退款申请时间：" + CommonUtil.switchTimeMillis(detailBean.getCreateDate()));
            putContentInFirstContent(holder, "交易单号：" + detailBean.getOrderNo());

        } else if (!TextUtils.isEmpty(detailBean.getType()) && detailBean.getType().equals("7")) {

            holder.icon.setImageResource(R.mipmap.qr_chengchema_oval);
            holder.title.setText(detailBean.getTypeName());
            try {
                putContentInFirstContent(holder, "押金金额：" + CommonUtil.changeF2Y("" + detailBean.getAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "押金金额：0元");
            }
            try {
                // The remark field is passed through changeF2Y and shown as the balance before the
                // transfer; the line reads 0 if the conversion throws.
                putContentInFirstContent(holder, "转前余额：" + CommonUtil.changeF2Y("" + detailBean.getRemark()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "转前余额：0元");
            }
            try {
                putContentInFirstContent(holder, "转后余额：" + CommonUtil.changeF2Y("" + detailBean.getAfterAmount()) + "元");
            } catch (Exception e) {
                putContentInFirstContent(holder, "转后余额：0元");
            }
            try {
                putContentInFirstContent(holder, "操作时间：" + CommonUtil.switchTimeMillis(detailBean.getUpdateDate()));
            } catch (Exception e) {
                putContentInFirstContent(holder, "操作时间：未知");
            }


        }
    }

    /**
     * Appends one full-width line of small gray text, with a 2dp bottom margin, to first_content;
     * lines stack in the order they are added.
     */
    private void putContentInFirstContent(ViewHolder viewHolder, String content) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, CommonUtil.dp2px(context, 2.0f));
        textView.setLayoutParams(lp);

        // The size unit is raw pixels because getDimensionPixelSize already returns the dimension
        // converted to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_small));
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        textView.setLayoutParams(lp);
        textView.setText(content);
        viewHolder.first_content.addView(textView);
    }

    /**
     * Works the same as putContentInFirstContent but adds to second_content, which only type 2
     * binds can make visible.
     */
    private void putContentInSecordContent(ViewHolder viewHolder, String content) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, CommonUtil.dp2px(context, 2.0f));
        textView.setLayoutParams(lp);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_small));
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        textView.setLayoutParams(lp);
        textView.setText(content);
        viewHolder.second_content.addView(textView);
    }


    @Override
    public int getItemCount() {
        // One card per list entry.
        return qrConsumptionBeans.size();
    }

    /**
     * Holds one card's views. The dashed line style is set once here, so each bind only has to
     * change its visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv1;
        LinearLayout first_content;
        LinearLayout second_content;


        TextView title;
        TextView stu;
        ImageView icon;

        LinearLayout view_detail;
        ImageView arrow;
        TextView go_detail;

        DashLine dashline;
        TextView pay_acount;

        public ViewHolder(View itemView) {
            super(itemView);
            cv1 = (CardView) itemView.findViewById(R.id.cv1);
            first_content = (LinearLayout) itemView.findViewById(R.id.first_content);
            second_content = (LinearLayout) itemView.findViewById(R.id.second_content);


            title = (TextView) itemView.findViewById(R.id.title);
            stu = (TextView) itemView.findViewById(R.id.stu);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            view_detail = (LinearLayout) itemView.findViewById(R.id.view_detail);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            go_detail = (TextView) itemView.findViewById(R.id.go_detail);

            dashline = (DashLine) itemView.findViewById(R.id.dashline);
            dashline.setColor(0xcccccccc);
            dashline.setDashWidth(4);
            dashline.setHeight(1);
            dashline.setOffset(5);

            pay_acount = (TextView) itemView.findViewById(R.id.pay_acount);

        }

    }

    /**
     * Callback for the pay_acount button on failed pay-type-4 records; it receives the bean bound
     * to that card.
     */
    public interface OnItemClick {
        void payMoney(QrConsumptionBean.DetailBean detailBean);
    }

}
