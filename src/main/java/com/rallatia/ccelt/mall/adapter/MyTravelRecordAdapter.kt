/*
 * Binds travel-record rows with the use time, bus line name and ticket number. Null fields are
 * replaced with empty text, so a recycled row never keeps old values.
 */
package com.rallatia.ccelt.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.TicketUseRecordBean

/**
 * 我的出行记录
 */
class MyTravelRecordAdapter(layoutResId: Int, mList: MutableList<TicketUseRecordBean>):
        BaseQuickAdapter<TicketUseRecordBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: TicketUseRecordBean?) {
        helper?.setText(R.id.tvTime,item?.useTime?:"")
        helper?.setText(R.id.tvLineName,"公交线路：" + (item?.lineName?:""))
        helper?.setText(R.id.tvOrderNo,item?.ticketNumber?:"")
    }
}
