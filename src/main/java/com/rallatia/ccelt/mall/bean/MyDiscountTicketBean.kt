/*
 * Holds one discount ticket's fields as an immutable data class, so equality, hashing, copy and
 * toString all come from these constructor properties.
 */
package com.rallatia.ccelt.mall.bean

/**
 * Callers must null-check the nullable fields such as deadLine, remainDay and invalidReason, while
 * usedNum, goodsValidDay and goodsValidNum are plain Int counts.
 */
data class MyDiscountTicketBean(
        val createTime: String,
        val deadLine: String?,
        val remainDay: String?,
        val from: Int,
        val fromOrderNo: String,
        val goodsId: String,
        val goodsNumber: String,
        val goodsSubTitle: String,
        val goodsTitle: String?,
        val goodsDescription: String?,
        val validStartTime: String?,
        val cardTypeStartTime: String?,
        val cardTypeEndTime: String?,
        val goodsValidDay: Int,
        val goodsValidNum: Int,
        val id: String,
        val invalidReason: String?,
        val lineNames: String?,
        val number: String,
        val phone: String,
        val status: String,
        val usedNum: Int,
        val userId: String,
        val userName: String
)
