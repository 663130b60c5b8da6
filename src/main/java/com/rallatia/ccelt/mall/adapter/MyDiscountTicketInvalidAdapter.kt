/*
 * Binds expired or invalid discount tickets as plain text rows: title, end date, applicable lines
 * and the invalid reason, each falling back to empty text when null.
 */
package com.rallatia.ccelt.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.MyDiscountTicketBean

/**
 * 我的优惠票过期票
 */
class MyDiscountTicketInvalidAdapter(layoutResId: Int, mList: MutableList<MyDiscountTicketBean>):
        BaseQuickAdapter<MyDiscountTicketBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: MyDiscountTicketBean?) {
        helper?.setText(R.id.tvTitle,item?.goodsTitle?:"")
        // Only the deadline is shown here, unlike the usable-ticket list, which shows the full
        // start-to-end range.
        helper?.setText(R.id.tvInvalid,"有效期至：" + (item?.deadLine?:""))
        helper?.setText(R.id.tvLineName,"适用线路：" + (item?.lineNames?:""))
        helper?.setText(R.id.tvReason,item?.invalidReason?:"")
    }
}
