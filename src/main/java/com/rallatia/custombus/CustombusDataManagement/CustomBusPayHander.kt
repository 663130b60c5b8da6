/*
 * Places custom-bus orders and hands the server's payment payload to PayManager. Both methods
 * build a RequestBody with the user id from TokenSavemanager and ticket fields, post it
 * asynchronously through HttpPush to WebUtil.newUrl plus a path, and handle the reply in a
 * callback. The two differ only in request fields, path and toast helper; the reply handling is
 * the same.
 */
package com.rallatia.custombus.CustombusDataManagement

import android.app.Activity

import com.jalveDex.ToastUtil
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.melrotra.TokenSavemanager
import com.rallatia.custombus.CustombusUtil.WebUtil.Companion.subcustlineorder
import com.rallatia.custombus.CustombusUtil.WebUtil.Companion.submitcustomorder
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody

import net.sourceforge.simcpux.payManager.PayManager
import net.sourceforge.simcpux.payManager.PayModel

import org.json.JSONObject

object CustomBusPayHander :Object(){
           /**
            * Orders a seat on a line for a given date and classes value; money is passed as
            * ticket.price without toString, unlike payCustom, which converts it to text.
            */
           fun pay(ticket: Ticket, goOutDate: String, classes: String,payType:Int, activity: Activity){
               val requestBody = RequestBody()
               requestBody.setParam("userId", TokenSavemanager.userId())
               requestBody.setParam("lineNumber", ticket.lineNumber)
               requestBody.setParam("goOutDate", goOutDate)
               requestBody.setParam("classes", classes)
               requestBody.setParam("money", ticket.price)
               requestBody.setParam("payType", payType.toString())
               requestBody.setParam("mark", ticket.mark)
               HttpPush.getInstance().startRequest(
                   activity,
                   requestBody,
                   WebUtil.newUrl+subcustlineorder) {
                   // Only a reply with code 1 is handled; any other code ends the callback
                   // silently, with no toast.
                   if (it.code == 1) {
                       var data: MutableMap<String, Any>? = it.map
                       if (data!!.containsKey("type")) {
                           if (data!!["type"].toString() + "" != null) {
                               // Payment starts only when the map's type prints as "1"; for any
                               // other type the callback falls through to the message toast below.
                               if (data!!["type"].toString() + "" == "1") {
                                   // When the data entry prints as empty, a fixed toast is shown
                                   // and the callback returns before the server message toast.
                                   if (data!!["data"].toString() == "") {
                                       CommonUtil.showToast(
                                           activity,
                                           "测试数据下单成功"
                                       )
                                       return@startRequest
                                   } else {
                                       // payType picks the channel: 0 sends only the info value of
                                       // the data map to AliPay, 1 sends the whole data map
                                       // serialized as JSON to WeChat, and any other value starts
                                       // nothing.
                                       when(payType){
                                           0-> PayManager.getInstance().startPay(
                                               activity,
                                               PayModel.AliPay,
                                               (data.get("data") as Map<*, *>).get("info").toString(),
                                               10
                                           )
                                           1-> PayManager.getInstance().startPay(
                                               activity,
                                               PayModel.WeChat,
                                               JSONObject(data.get("data") as Map<*, *>).toString(),
                                               10
                                           )//微信支付调用
                                       }
                                   }
                               }
                           }
                       }
                       // Reached after a payment is started as well as when type is not "1", so
                       // the server message is shown in both cases.
                       CommonUtil.showToast(activity, it.msg)
                   }

               }
           }


    /**
     * Submits an order for an open line identified by ticket.id, with ticket.state sent as
     * orderWay and an empty serviceCode; the reply is handled exactly as in pay.
     */
    fun payCustom(ticket: Ticket, payType:Int, activity: Activity){
        val requestBody = RequestBody()
        requestBody.setParam("userId", TokenSavemanager.userId())
        requestBody.setParam("openLineId", ticket.id)
        requestBody.setParam("money", ticket.price.toString())
        requestBody.setParam("orderWay", ticket.state.toString()+"")
        requestBody.setParam("serviceCode", "")
        requestBody.setParam("payType", payType.toString())
        HttpPush.getInstance().startRequest(
            activity,
            requestBody,
            WebUtil.newUrl+submitcustomorder) {
            if (it.code == 1) {
                var data: MutableMap<String, Any>? = it.map
                if (data!!.containsKey("type")) {
                    if (data!!["type"].toString() + "" != null) {
                        if (data!!["type"].toString() + "" == "1") {
                            if (data!!["data"].toString() == "") {
                                CommonUtil.showToast(
                                    activity,
                                    "测试数据下单成功"
                                )
                                return@startRequest
                            } else {

                                when(payType){
                                    0-> PayManager.getInstance().startPay(
                                        activity,
                                        PayModel.AliPay,
                                        (data.get("data") as Map<*, *>).get("info").toString(),
                                        10
                                    )
                                    1-> PayManager.getInstance().startPay(
                                        activity,
                                        PayModel.WeChat,
                                        JSONObject(data.get("data") as Map<*, *>).toString(),
                                        10
                                    )//微信支付调用
                                }
                            }
                        }
                    }
                }
                // Same fall-through as in pay, but shown through ToastUtil instead of CommonUtil.
                ToastUtil.show(activity, it.msg)
            }
        }
    }

}
