/*
 * Holds one child item of a discount detail; unlike the parent, its prices are non-null Ints, and
 * t nests a DiscountDetailTBean.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountDetailChildBean(
        val actualPrice: Int,
        val description: String?,
        val id: String,
        val img: String?,
        val price: Int,
        val subTitle: String?,
        val t: DiscountDetailTBean,
        val title: String?,
        val type: String
)
