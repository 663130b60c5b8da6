/*
 * Holds one discount mall order, with integer amounts, its goods in spus and its refunds in
 * refundList.
 */
package com.rallatia.ccelt.mall.bean

/**
 * The payment and closing fields and status are nullable, but the spus and refundList lists are
 * not.
 */
data class DiscountMallOrderBean(
    val actualAmount: Int,
    val amount: Int,
    val closeReason: String?,
    val closeTime: String?,
    val createTime: String,
    val description: String,
    val goodsNum: Int,
    val id: String,
    val orderNo: String,
    val payTime: String?,
    val payType: String?,
    val payOrderNo: String?,
    val spus: List<DiscountDetailBean>,
    val status: String?,
    val tradeType: String,
    val userId: String,
    val userName: String,
    val userPhone: String,
    val refundList: List<DisMallRefundBean>
)
