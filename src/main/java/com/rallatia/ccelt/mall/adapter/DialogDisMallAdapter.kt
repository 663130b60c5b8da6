/*
 * Binds discount-mall entries in a dialog list and keeps one row selected. On each bind the row
 * gets the selected or gray style by comparing its adapter position with selectPos, and its image
 * loads from WebUtil.imageIpNew plus the item's img path. Each bind also wires a click that
 * reports the item's t to the caller, moves the selection and redraws every row.
 */
package com.rallatia.ccelt.mall.adapter

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendaTro.WebUtil
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountDetailChildBean
import com.rallatia.ccelt.mall.bean.DiscountDetailTBean

/**
 * 优惠商城弹窗
 */
class DialogDisMallAdapter(layoutRes: Int, mList: List<DiscountDetailChildBean>,private val onClickItemL: OnClickItemL):
        BaseQuickAdapter<DiscountDetailChildBean, BaseViewHolder>(layoutRes, mList) {

    /**
     * Receives the t value of the tapped entry; it runs before selectPos moves to that row.
     */
    interface OnClickItemL {
        fun onClickItem(tData: DiscountDetailTBean)
    }

    /**
     * Position of the highlighted row. It starts at 0, so the first row shows as selected until
     * the user taps another, and only the click handler changes it.
     */
    var selectPos: Int = 0
        private set

    override fun convert(helper: BaseViewHolder?, item: DiscountDetailChildBean?) {
        item?.let {
            val t = it.t
            helper?.setText(R.id.tvTitle,it.title?:"")
            if (helper == null) return
            val layout : LinearLayout = helper.getView(R.id.layoutItem) ?: return
            if (helper.adapterPosition == selectPos){
                //当前选中的item
                layout.setBackgroundResource(R.drawable.shape_discount_item)
                //兼容5.0以上
                if (Build.VERSION.SDK_INT >= 21){
                    // Elevation is only available from API 21, hence the version check; older
                    // versions get just the background.
                    layout.elevation = 10f
                }
            }else{
                //其他item
                layout.setBackgroundResource(R.drawable.shape_discount_gray_item)
                if (Build.VERSION.SDK_INT >= 21){
                    layout.elevation = 0f
                }
            }
            // notifyDataSetChanged rebinds every row, so the previously selected row goes back to
            // the gray style once selectPos holds the tapped position.
            layout.setOnClickListener {
                onClickItemL.onClickItem(t)
                selectPos = helper.adapterPosition
                notifyDataSetChanged()
            }
            Glide.with(mContext)
                    .load(WebUtil.imageIpNew + it.img) // 图片地址
                    .error(R.mipmap.ic_no_img)
                    .into(helper.getView<View>(R.id.ivImg) as ImageView)// 绑定对象
        }
    }
}
