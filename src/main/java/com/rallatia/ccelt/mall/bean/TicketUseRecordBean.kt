/*
 * Holds one ticket use record as an immutable data class; amount, remainNum and useNum are
 * strings, not numbers.
 */
package com.rallatia.ccelt.mall.bean

/**
 * Only ticketNumber, useNum and useTime are nullable; every other field must be present.
 */
data class TicketUseRecordBean(
        val amount: String,
        val carSelfNo: String,
        val goodsNumber: String,
        val goodsTitle: String,
        val id: String,
        val lineName: String,
        val lineNo: String,
        val remainNum: String,
        val ticketId: String,
        val ticketNumber: String?,
        val useNum: String?,
        val useTime: String?,
        val userId: String,
        val userName: String,
        val userPhone: String
)
