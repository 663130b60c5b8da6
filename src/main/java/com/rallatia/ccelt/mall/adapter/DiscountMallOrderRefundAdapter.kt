/*
 * Binds refund rows of a discount-mall order: refund number, time, amount and status. "未知" is the
 * fallback text when the number, time or amount is missing.
 */
package com.rallatia.ccelt.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DisMallRefundBean
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 优惠商城订单-退款
 */
class DiscountMallOrderRefundAdapter(layoutResId: Int, mList: MutableList<DisMallRefundBean>):
        BaseQuickAdapter<DisMallRefundBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: DisMallRefundBean?) {
        helper?.setText(R.id.tvNo,String.format("退款单号：%s",item?.refundOrderNo?:"未知"))
        helper?.setText(R.id.tvTime,String.format("退款时间：%s",item?.refundTime?:"未知"))
        if (item?.refundAmount != null && item.refundAmount != ""){
            // Divides by 100 to two decimals, rounding half up, e.g. "1999" becomes 19.99 and "5"
            // becomes 0.05.
            val money = BigDecimal(item.refundAmount).divide(BigDecimal(100),2,RoundingMode.HALF_UP)
            helper?.setText(R.id.tvMoney,String.format("退款金额：%s元",money.toString()))
        }else{
            helper?.setText(R.id.tvMoney,"退款金额：未知")
        }
        // A null status becomes -1, which matches no branch, so the status text stays empty. Codes
        // outside 0 to 3 behave the same way.
        var status = item?.refundStatus?: -1
        var statusStr = ""
        when(status){//0-退款中 1-退款成功 2-退款失败 3-退款异常
            0 -> statusStr = "退款中"
            1 -> statusStr = "退款成功"
            2 -> statusStr = "退款失败"
            3 -> statusStr = "退款异常"
        }
        helper?.setText(R.id.tvStatus,statusStr)
    }
}
