/*
 * Route reply: a point list plus type, Serializable for Bundle transport.
 */
package com.rallatia.custombus.CustombusDataManagement

import java.io.Serializable
import java.util.ArrayList

data class CustomBusTajectory(val data: ArrayList<CustomBusLatLng>,val type:Int) :Serializable
