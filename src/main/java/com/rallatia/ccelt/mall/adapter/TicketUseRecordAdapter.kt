/*
 * Fills one list row per ticket use record with time, bus line and ticket number, then one usage
 * line showing either a use count or an amount scaled down by 100.
 */
package com.rallatia.ccelt.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.TicketUseRecordBean
import java.math.BigDecimal

class TicketUseRecordAdapter : BaseQuickAdapter<TicketUseRecordBean, BaseViewHolder> {
    constructor(layoutResId: Int, mList: List<TicketUseRecordBean>) : super(layoutResId, mList)

    override fun convert(helper: BaseViewHolder?, item: TicketUseRecordBean?) {
        helper?.setText(R.id.tvTime, item?.useTime ?: "")
        helper?.setText(R.id.tvLine, "公交线路：${item?.lineName ?: ""}")

        helper?.setText(R.id.tvNumber, item?.ticketNumber ?: "")

        val useNum = item?.useNum ?: "0"
        val amount = item?.amount ?: "0"
        // The amount string is divided by 100 and fixed to two decimals, so "150" becomes 1.50.
        val decimal = BigDecimal(amount).divide(BigDecimal(100)).setScale(2)

        // A use count of "0" or empty falls back to showing the deducted amount.
        if (useNum != "0" && useNum != "") {
            helper?.setText(R.id.tvUseInfo, "消耗次数：$useNum")
        } else {
            helper?.setText(R.id.tvUseInfo, "扣款金额：$decimal")
        }
    }
}
