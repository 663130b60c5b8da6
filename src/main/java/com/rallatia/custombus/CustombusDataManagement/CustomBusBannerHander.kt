/*
 * Fetches the custom bus banners with no progress indicator. On code 1 it turns the response map
 * into a BannerList and publishes it on the banners channel, inside a Bundle under the key
 * bannerList.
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
import com.rallatia.custombus.CustombusUtil.WebUtil as CustomBusWebUtil

/**
 * Description:定制巴士banner
 */
object CustomBusBannerHander {
    fun getBanner(activity: Activity) {
        val body = RequestBody()
        body.setShowProgress(false)
        body.setPrintResult(true)
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + CustomBusWebUtil.banners) { requestBody ->
            if (requestBody.code == 1) {
                val rtMap = requestBody.map
                val intent = Bundle()
                val gson = Gson()
                // The map is written to JSON with fastjson and read back by Gson, so its keys must
                // match the fields data and type.
                val bannerList = gson.fromJson(JSON.toJSONString(rtMap), BannerList::class.java)
                intent.putSerializable("bannerList", bannerList)
                //发布banner消息
                DRouter.publish("banners", intent)
            }
        }
    }
}
