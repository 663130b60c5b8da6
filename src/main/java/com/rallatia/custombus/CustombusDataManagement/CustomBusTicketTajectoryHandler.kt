/*
 * Fetches a line's route points and broadcasts them: drawLine posts lineId and mark through
 * HttpPush and, on success, publishes the reply as a CustomBusTajectory via DRouter.
 */
package com.rallatia.custombus.CustombusDataManagement

import android.app.Activity
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.rendaTro.WebUtil
import com.braterio.router_api.router.DRouter
import com.google.gson.Gson
import com.rallatia.custombus.CustombusUtil.WebUtil.Companion.linepoints
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody

object CustomBusTicketTajectoryHandler {
    fun drawLine(lineId:String, mark:String,activity: Activity){
        var params = RequestBody()
        params.setParam("lineId",lineId)
        params.setParam("mark",mark)
        params.setPrintResult(true)
        HttpPush.getInstance().startRequest(activity, params, WebUtil.newUrl+linepoints) {
            // Failed replies, code not 1 or type not "1", publish nothing.
            if (it.code == 1) {
                var data = it.map

                if (data!!.containsKey("type")) {
                    if (data["type"].toString() + "" != null) {
                        if (data["type"].toString() + "" == "1") {
                            var bundle = Bundle()
                            var gson=Gson()
                            // The map goes to a JSON string with fastjson and back through Gson,
                            // so its "data" and "type" keys must match the field names of
                            // CustomBusTajectory.
                            var customBusTajectory=gson.fromJson(JSON.toJSONString(data), CustomBusTajectory::class.java)
                            bundle.putSerializable("customBusTajectory",customBusTajectory)
                            DRouter.publish("customSearchlineTajectory",bundle);
                        }
                    }
                }
            }
        }
    }

}
