/*
 * Holds one discount banner as read-only values; every field but ind is nullable, so readers must
 * handle null.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountBannerBean(
        val createBy:String?,
        val createTime:String?,
        val delFlag:String?,
        val id:String?,
        val ind:Int,
        val name:String?,
        val picUrl:String?,
        val status:String?,
        val updateBy:String?,
        val updateTime:String?,
        val url:String?
)
