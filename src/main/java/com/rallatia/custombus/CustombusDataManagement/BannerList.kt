/*
 * A serializable wrapper for banner entries and an integer type, passed inside a Bundle.
 */
package com.rallatia.custombus.CustombusDataManagement

import java.io.Serializable

data class BannerList(val data: List<BannerItem>, val type: Int) : Serializable
