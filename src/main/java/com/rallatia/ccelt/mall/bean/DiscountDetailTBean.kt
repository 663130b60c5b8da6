/*
 * Requires validNum, validDay and lineName; imgUrl, startTime and endTime may be null.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountDetailTBean(
        val validNum:Int,
        val validDay:Int,
        val lineName:String,
        val imgUrl:String?,
        val startTime:String?,
        val endTime:String?

)
