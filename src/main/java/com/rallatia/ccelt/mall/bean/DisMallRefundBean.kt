/*
 * Holds refund result fields; every field except refundStatus may be null.
 */
package com.rallatia.ccelt.mall.bean

data class DisMallRefundBean(
    val refundAmount: String?,
    val refundOrderNo: String?,
    val refundStatus: Int,
    val refundTime: String?
)
