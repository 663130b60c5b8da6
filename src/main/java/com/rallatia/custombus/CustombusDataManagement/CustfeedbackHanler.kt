/*
 * Sends a user's feedback on a line to the server and reports the result. The request carries the
 * saved user id along with the line and advice fields. When the call returns code 1 with type 1,
 * an advice event is published. The server message is shown as a toast in both cases.
 */
package com.rallatia.custombus.CustombusDataManagement

import android.app.Activity
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.melrotra.TokenSavemanager
import com.braterio.router_api.router.DRouter
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rallatia.custombus.CustombusUtil.WebUtil as CustomBusWebUtil

/**
 * Description:反馈
 */
object CustfeedbackHanler {
    fun feedback(lineId: String, mark: String, advice: String, lineName: String, activity: Activity) {
        val body = RequestBody()
        body.setParam("userId", TokenSavemanager.userId())
        body.setParam("lineId", lineId)
        body.setParam("mark", mark)
        body.setParam("advice", advice)
        body.setParam("lineName", lineName)
        body.setPrintResult(true)
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + CustomBusWebUtil.userLineAdvice) { requestBody ->
            run {
                if (requestBody.code == 1) {
                    val map = requestBody.map
                    // type is turned into a string before the check, so a numeric 1 and the string
                    // 1 both match.
                    if (map.containsKey("type") && ("" + map["type"]) != null && ("" + map["type"]) == "1") {
                        DRouter.publish("advice", null)
                    }
                }
                CommonUtil.showToast(activity, requestBody.msg)
            }
        }
    }
}
