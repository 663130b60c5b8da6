/*
 * Binds a user's discount-mall order rows. Each row shows the order number, the amount due
 * converted from hundredths, a status label decoded from the status string, the close reason and
 * the first product in spus. The pay and cancel buttons are registered as child clicks, so the
 * hosting screen's child-click listener decides what they do.
 */
package com.rallatia.ccelt.mall.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendaTro.WebUtil
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountMallOrderBean
import java.math.BigDecimal

/**
 * 优惠商城订单-我的订单
 */
class DiscountMallOrderAdapter(layoutResId: Int, mList: MutableList<DiscountMallOrderBean>):
        BaseQuickAdapter<DiscountMallOrderBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: DiscountMallOrderBean?) {
        if (item == null){
            return
        }
        helper?.setText(R.id.tvOrderNo,item.orderNo)
        // E.g. an actualAmount of "3650" is shown as "应付款：36.50元".
        val money = BigDecimal(item.actualAmount).divide(BigDecimal(100)).setScale(2).toString()
        helper?.setText(R.id.tvMoney,"应付款：$money" + "元")
        var status = ""
        // A null status falls to the else branch and reads as unknown, as does any code other than
        // "0" to "4".
        when(item.status?:""){
            "0" -> status = "待支付"
            "1" -> status = "支付处理中"
            "2" -> status = "交易关闭"
            "3" -> status = "支付成功"
            "4" -> status = "支付失败"
            else -> status = "未知"
        }
        // Only a pending order (status "0") shows the cancel button and labels tvPay for payment.
        // Every other state hides cancel and relabels the same tvPay as a details button, so one
        // child click means different actions depending on status.
        if (item.status == "0"){
            helper?.setText(R.id.tvPay,"支付")
            helper?.setGone(R.id.tvCancel,true)
        }else{
            helper?.setText(R.id.tvPay,"查看详情")
            helper?.setGone(R.id.tvCancel,false)
        }
        helper?.setText(R.id.tvStatus,status)
        helper?.setText(R.id.tvReason,item.closeReason?:"")//关闭原因
        val listSpus = item.spus
        // Only the first product is shown. With no products the texts are cleared and the
        // placeholder image is loaded, so a recycled view does not keep the previous order's data.
        if (listSpus.isNotEmpty()){
            val bean = listSpus[0]
            helper?.setText(R.id.tvTitle,bean.title)
            helper?.setText(R.id.tvDescription,bean.description)
            Glide.with(mContext)
                    .load(WebUtil.imageIpNew + bean.imgUrl) // 图片地址
                    .error(R.mipmap.ic_no_img)
                    .into(helper?.getView<View>(R.id.ivImg) as ImageView) // 绑定对象
        }else{
            helper?.setText(R.id.tvTitle,"")
            helper?.setText(R.id.tvDescription,"")
            Glide.with(mContext)
                    .load(R.mipmap.ic_no_img)
                    .into(helper?.getView<View>(R.id.ivImg) as ImageView)
        }
        // Quantity always reads x1, however many products spus holds.
        helper?.setText(R.id.tvNum,"x1")
        helper?.addOnClickListener(R.id.tvCancel, R.id.tvPay)
    }
}
