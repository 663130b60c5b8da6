/*
 * Holds relative request paths as mutable companion-object strings; some begin with a slash and
 * others do not, so callers join them differently.
 */
package com.rallatia.custombus.CustombusUtil

class WebUtil {

    companion object{
        var banners = "open/imgApp/banners"
        var customerlines = "open/bus/customerlines"
        var linepoints = "open/bus/linepoints"
        var subcustlineorder = "order/subcustlineorder"
        var submitcustomorder = "order/submitcustomorder"
        var customerlinesByPoint = "/open/bus/customerlinesByPoint"

        var userLineAdvice = "/bus/userLineAdvice"

    }
}
