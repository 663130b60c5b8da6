/*
 * Describes a discount and its child items in t; id, imgUrl, t and type are non-null, while both
 * prices are nullable strings.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountDetailBean(
        val actualPrice: String?,
        val description: String?,
        val id: String,
        val imgUrl: String,
        val price: String?,
        val subTitle: String?,
        val t:List<DiscountDetailChildBean>,
        val title: String?,
        val type: String
)
