/*
 * Binds discount-mall product rows: title, description, an optional top label, an image and one
 * styled price line. Prices arrive as strings in hundredths and are shown with two decimals. The
 * price line puts a struck-through original price before an enlarged, colored actual price. Either
 * part is skipped when its string is null or empty, so the line can be blank, only one price, or
 * both.
 */
package com.rallatia.ccelt.mall.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendaTro.WebUtil
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountListBean
import java.math.BigDecimal

/**
 * 优惠商城
 */
class DiscountMallAdapter(layoutResId: Int, mList: MutableList<DiscountListBean>):
        BaseQuickAdapter<DiscountListBean, BaseViewHolder>(layoutResId, mList) {


    override fun convert(helper: BaseViewHolder?, item: DiscountListBean?) {

        helper?.setText(R.id.tvTitle,item?.title?:"")
        helper?.setText(R.id.tvDescription,item?.description?:"")
        val builder  = SpannableStringBuilder()
        if (item?.price != null && item.price != ""){
            // Divides by 100 and keeps two decimals, e.g. "1250" becomes "12.50", shown as
            // "12.50元" with a strikethrough over all of it.
            val price = BigDecimal(item.price).divide(BigDecimal(100)).setScale(2).toString()
            builder.append("${price}元")
            builder.setSpan(StrikethroughSpan(),0,builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (item?.actualPrice != null && item.actualPrice != ""){
            val actualPrice = BigDecimal(item.actualPrice).divide(BigDecimal(100)).setScale(2).toString()
            // builderPos+1 starts the spans after the tab, so only the actual price and 元 are
            // enlarged 1.6 times and colored. E.g. after "12.50元" (length 6), appending "\t9.90元"
            // puts the spans on positions 7 to 12.
            val builderPos = builder.length
            builder.append("\t$actualPrice" + "元")
            builder.setSpan(RelativeSizeSpan(1.6f),builderPos+1,builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.tab_discount_mall)),builderPos+1,builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // setGone with true shows the view and with false hides it, so the top label appears only
        // for a non-empty subTitle, and a recycled row loses a stale label.
        if (item?.subTitle != null && item.subTitle != ""){
            helper?.setText(R.id.tvTopText,item.subTitle)
            helper?.setGone(R.id.tvTopText,true)
        }else{
            helper?.setGone(R.id.tvTopText,false)
        }
        helper?.getView<TextView>(R.id.tvPrice)?.text = builder

        // A null imgUrl is concatenated as the text "null", so loading fails and the no-image icon
        // is shown.
        Glide.with(mContext)
                .load(WebUtil.imageIpNew + item?.imgUrl) // 图片地址
                .error(R.mipmap.ic_no_img)
                .into(helper?.getView<View>(R.id.ivImg) as ImageView) // 绑定对象

    }
}
