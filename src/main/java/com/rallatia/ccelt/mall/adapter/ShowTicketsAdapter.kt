/*
 * Binds the ticket entries listed in the show-electronic-ticket dialog: title, description and an
 * image loaded from WebUtil.imageIpNew plus the item's img path. The no-image icon is shown when
 * loading fails.
 */
package com.rallatia.ccelt.mall.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendaTro.WebUtil
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountDetailChildBean

/**
 * 出示电子票dialog
 */
class ShowTicketsAdapter(layoutResId: Int, mList: List<DiscountDetailChildBean>):
        BaseQuickAdapter<DiscountDetailChildBean, BaseViewHolder>(layoutResId, mList) {

    override fun convert(helper: BaseViewHolder?, item: DiscountDetailChildBean?) {
        // A null item returns before any binding, so the recycled row keeps whatever it showed
        // before.
        if (item == null){
            return
        }
        helper?.setText(R.id.tvTitle,item.title)
        helper?.setText(R.id.tvDescription,item.description)
        Glide.with(mContext)
                .load(WebUtil.imageIpNew + item.img) // 图片地址
                .error(R.mipmap.ic_no_img)
                .into(helper?.getView<View>(R.id.ivImg) as ImageView) // 绑定对象
    }
}
