/*
 * Runs paged searches for custom bus lines, either by keyword or by start and end coordinates, and
 * publishes the result through DRouter in a Bundle under the key "lines". Both overloads share the
 * isrun flag on this singleton, so a call made while a request is pending returns at once and
 * sends nothing. A reply with code 1 and type "1" is parsed into CustomBusTicket, type "0"
 * publishes a fixed CustomBusTicket with a null first argument, and any other reply publishes
 * nothing.
 */
package com.rallatia.custombus.CustombusDataManagement

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.rendaTro.WebUtil
import com.braterio.router_api.router.DRouter
import com.google.gson.Gson
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rentarex.ResponseBody.ResponseBody

object CustomSearchTicketHander {
    /**
     * Set before the request is sent and cleared only inside the response lambda, so it also
     * blocks the other overload.
     */
    var isrun=false
    /**
     * navige names the DRouter channel that receives the result, and page goes out as the string
     * "currPage".
     */
    fun getdata(navige:String, activity:Activity, page:Int, keyword:String){
      if (isrun) return
        isrun=true
        val requestBody = RequestBody()
        requestBody.setParam("currPage", page.toString())

        requestBody.setParam("keyword", keyword)

        requestBody.setPrintResult(true)
        requestBody.setPrintRequest(true)
        HttpPush.getInstance().startRequest(
            activity,
            requestBody,
            WebUtil.newUrl+com.rallatia.custombus.CustombusUtil.WebUtil.customerlines,
            { body: ResponseBody ->
                isrun=false
                if (body.code==1) {

                    val map = body.map
                    // containsKey is checked first, so a map without "type" never reaches
                    // toString.
                    if (map.containsKey("type")&&map["type"].toString().equals("1")) {
                        var bundle= Bundle()
                        // Converts the map to a JSON string with fastjson, then parses that string
                        // with Gson.
                        var t= Gson().fromJson(JSON.toJSONString(map), CustomBusTicket::class.java)
                        bundle.putSerializable("lines", t)
                        DRouter.publish(navige, bundle)
                    }
                    else  if (map.containsKey("type")&&map["type"].toString().equals("0")) {

                        var bundle= Bundle()
                        var t= CustomBusTicket(null, 0, "没有更多了")
                        bundle.putSerializable("lines", t)
                        DRouter.publish(navige, bundle)
                    }
                }
            })
    }
    /**
     * Publishes to the fixed channel "customSearchline" rather than to a caller-given channel, and
     * sends the coordinates as Double values.
     */
    fun getdata(activity:Activity, page:Int, startLat:Double,startLng:Double,endLat:Double,endLng:Double){
        if (isrun) return
        isrun=true
        val requestBody = RequestBody()
        requestBody.setParam("currPage", page.toString())
        requestBody.setParam("startLat", startLat)
        requestBody.setParam("startLng", startLng)
        requestBody.setParam("endLat", endLat)
        requestBody.setParam("endLng", endLng)

        requestBody.setPrintResult(true)
        requestBody.setPrintRequest(true)
        HttpPush.getInstance().startRequest(
            activity,
            requestBody,
            WebUtil.newUrl+com.rallatia.custombus.CustombusUtil.WebUtil.customerlinesByPoint,
            { body: ResponseBody ->
                isrun=false
                if (body.code==1) {

                    val map = body.map
                    if (map.containsKey("type")&&map["type"].toString().equals("1")) {
                        var bundle= Bundle()
                        var t= Gson().fromJson(JSON.toJSONString(map), CustomBusTicket::class.java)
                        bundle.putSerializable("lines", t)
                        DRouter.publish("customSearchline", bundle)
                    }
                    else  if (map.containsKey("type")&&map["type"].toString().equals("0")) {

                        var bundle= Bundle()
                        var t= CustomBusTicket(null, 0, "没有更多了")
                        bundle.putSerializable("lines", t)
                        DRouter.publish("customSearchline", bundle)
                    }
                }
            })
    }
}
