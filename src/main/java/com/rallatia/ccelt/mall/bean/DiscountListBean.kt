/*
 * Holds one discount listing's text, prices and type as strings; only imgUrl may be null.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountListBean(
    val actualPrice: String,
    val description: String,
    val id: String,
    val price: String,
    val subTitle: String,
    val title: String,
    val imgUrl: String?,
    val type: String
)
