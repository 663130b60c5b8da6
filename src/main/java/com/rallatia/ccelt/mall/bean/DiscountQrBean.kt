/*
 * Holds a discount QR code string and its validity time, both nullable.
 */
package com.rallatia.ccelt.mall.bean

data class DiscountQrBean(
    val qr_code: String?,
    val valid_time: String?
)
