/*
 * A serializable banner entry with an image link, a target link and a type.
 */
package com.rallatia.custombus.CustombusDataManagement

import java.io.Serializable

data class BannerItem(val imgUrl: String, val linkUrl: String, val type: String) : Serializable
