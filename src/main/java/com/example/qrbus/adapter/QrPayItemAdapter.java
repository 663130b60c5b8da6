/*
 * Renders recharge amount options in a BaseQuickAdapter list and highlights the one at selectPos.
 * convert shows the amount, then picks the background, text color and gift icon from whether the
 * holder's adapter position equals selectPos.
 */
package com.example.qrbus.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.qrbus.R;
import com.example.qrbus.bean.QrRechargePayBean;

import java.math.BigDecimal;
import java.util.List;

public class QrPayItemAdapter extends BaseQuickAdapter<QrRechargePayBean, BaseViewHolder> {
    /**
     * -1 marks no selection, since no adapter position equals it.
     */
    private int selectPos = -1;

    public QrPayItemAdapter(int layoutResId, List<QrRechargePayBean> data) {
        super(layoutResId, data);
    }


    /**
     * Only stores the position; rows change their look the next time convert runs for them, so
     * callers need to refresh the adapter afterwards.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }


    @Override
    protected void convert(BaseViewHolder helper, QrRechargePayBean item) {
        if (item == null) {
            return ;
        }

        if (item.getAmount() != null && !item.getAmount().equals("")) {
            // amount is parsed as a decimal string and divided by 100 with half-up rounding to two
            // places: "1505" gives 15.05 and "12.345" gives 0.12. A non-numeric string throws
            // NumberFormatException.
            BigDecimal n = new BigDecimal(item.getAmount());
            BigDecimal y = n.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);//四舍五入
            helper.setText(R.id.tvMoney, y.toString() + "元");
        }

        RelativeLayout layoutItem = helper.getView(R.id.layoutItem);
        int pos = helper.getAdapterPosition();

        if (pos == selectPos) {
            layoutItem.setBackgroundResource(R.drawable.bg_selected);
            helper.setTextColor(R.id.tvMoney, ContextCompat.getColor(mContext, R.color.white));

        } else {
            layoutItem.setBackgroundResource(R.drawable.bg_unselect);
            helper.setTextColor(R.id.tvMoney, ContextCompat.getColor(mContext, R.color.pay_select_text));
        }

        ImageView ivHasGift = helper.getView(R.id.ivHasGift);
        // Selected rows use the white gift icon and the others use the red one; without ticketGift
        // the drawable is cleared, so a reused row does not keep an earlier icon.
        if (item.getTicketGift() != null && !item.getTicketGift().equals("")) {
            if (pos == selectPos) {//选中状态
                ivHasGift.setImageResource(R.mipmap.ic_zeng_white);
            } else {
                ivHasGift.setImageResource(R.mipmap.ic_zeng_red);
            }
        } else {
            ivHasGift.setImageDrawable(null);
        }



    }
}
