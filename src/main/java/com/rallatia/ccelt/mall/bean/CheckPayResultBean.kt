/*
 * Holds the fields of a payment check result, such as order numbers, amounts, pay time and an
 * integer status.
 */
package com.rallatia.ccelt.mall.bean

/**
 * Only closeTime is typed Any, so its value is not tied to one type.
 */
data class CheckPayResultBean(
    val actualAmount: String,
    val amount: String,
    val closeReason: String,
    val closeTime: Any,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val description: String,
    val errCode: String,
    val errMsg: String,
    val id: String,
    val orderNo: String,
    val payOrderNo: String,
    val payTime: String,
    val payType: String,
    val status: Int,
    val tradeType: String,
    val updateBy: String,
    val updateTime: String,
    val userId: String,
    val userName: String,
    val userPhone: String
)
