/*
 * A serializable coordinate pair stored as boxed Java Double values.
 */
package com.rallatia.custombus.CustombusDataManagement

import java.io.Serializable

data class CustomBusLatLng(val lat: java.lang.Double, val lng: java.lang.Double) : Serializable
