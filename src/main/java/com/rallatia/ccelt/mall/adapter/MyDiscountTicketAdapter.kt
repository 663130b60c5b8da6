/*
 * Binds the user's usable discount tickets: title, validity range, applicable lines, a source
 * label and a remaining-uses count with the number enlarged. The show-code button is registered as
 * a child click for the hosting screen to handle.
 */
package com.rallatia.ccelt.mall.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.MyDiscountTicketBean

/**
 * 我的优惠票
 */
class MyDiscountTicketAdapter(layoutResId: Int, mList: MutableList<MyDiscountTicketBean>):
        BaseQuickAdapter<MyDiscountTicketBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: MyDiscountTicketBean?) {
        if (item == null){
            return
        }
        helper?.setText(R.id.tvTitle,item.goodsTitle?:"")
        // Missing start or end times become empty text, so the range may read only "到…有效".
        helper?.setText(R.id.tvInvalid,(item.validStartTime?:"") + "到" + (item.deadLine?:"") + "有效")
        helper?.setText(R.id.tvLineName,item.lineNames?:"")
        helper?.addOnClickListener(R.id.tvShowCode)
        if (item.from == 1){//from 优惠券来源，1-赠送票，否则为购买票
            helper?.setText(R.id.tvFrom,"赠送票")
        }else{
            helper?.setText(R.id.tvFrom,"购买票")
        }
        var count : String
        // A goodsValidNum of -1 marks unlimited use; otherwise the remainder is total minus used,
        // e.g. 10 and 3 give 7.
        if (item.goodsValidNum == -1){
            count = "无限"
        }else{
            count = (item.goodsValidNum - item.usedNum).toString()
        }
        val builder = SpannableStringBuilder("剩余次数$count")
        // Index 4 is the length of the four-character prefix 剩余次数, so only the count is drawn
        // twice as large.
        builder.setSpan(RelativeSizeSpan(2f), 4,builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper?.getView<TextView>(R.id.tvCount)?.text =  builder
    }
}
