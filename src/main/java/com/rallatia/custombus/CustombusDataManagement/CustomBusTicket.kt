/*
 * Ticket list reply, list optional, with type and message, as Serializable Bean.
 */
package com.rallatia.custombus.CustombusDataManagement

import com.rentarex.bean.Bean

import java.io.Serializable
import java.util.ArrayList

data class CustomBusTicket(val data: ArrayList<Ticket>? = null,val type:Int,val msg:String):Bean(),Serializable
