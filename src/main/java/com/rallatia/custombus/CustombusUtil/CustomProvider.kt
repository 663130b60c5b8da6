/*
 * Registers the custom bus router actions, binding each one to a key from ActionConfig. Each
 * action reads its inputs from the Bundle, casts extra to the caller's Context or Activity, and
 * passes the work to a handler in CustombusDataManagement. Every action returns null, so no result
 * goes back through a RouterResponse and any outcome is left to the handlers. The casts on params
 * and extra are unchecked, so a missing or wrongly typed value throws instead of being skipped.
 * Only the payment action checks its input, showing a toast and stopping before any handler runs.
 */
package com.rallatia.custombus.CustombusUtil

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.Appication.MyApplication
import com.rendaTro.CommonUtil
import com.braterio.router_api.router.service.AbsProvider
import com.braterio.router_api.router.service.Action
import com.braterio.router_api.router.service.RouterResponse
import com.rallatia.custombus.CustombusDataManagement.CustomBusBannerHander
import com.rallatia.custombus.CustombusDataManagement.CustomBusPayHander
import com.rallatia.custombus.CustombusDataManagement.CustomBusTicketTajectoryHandler
import com.rallatia.custombus.CustombusDataManagement.CustomSearchNearbyHander
import com.rallatia.custombus.CustombusDataManagement.CustomSearchTicketHander
import com.rallatia.custombus.CustombusDataManagement.CustfeedbackHanler
import com.rallatia.custombus.CustombusDataManagement.Ticket

class CustomProvider : AbsProvider() {
    /**
     * Nine of the ten ActionConfig keys are bound here, each to its own anonymous Action, and the
     * custombus key is not registered.
     */
    override fun registerActions() {
        //附近定制班线
        registerAction(ActionConfig.customSearchNearbyLocal, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // lat and lng must be stored as Double and distance as Float; an absent key or
                // another numeric type makes the cast throw.
                CustomSearchNearbyHander.getLocalDetail(
                    params.get("lat") as Double,
                    params.get("lng") as Double,
                    params.get("distance") as Float
                )
                return null
            }
        })
        //定制班线关键字搜索
        registerAction(ActionConfig.customSearchNearbyKey, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // getInt gives 0 when currentPage is absent and getString gives null for key, so
                // the handler gets page 0 and a null query instead of an error.
                CustomSearchNearbyHander.doSearchQuery(
                    params.getInt("currentPage"),
                    params.getString("key"), extra as Context
                )
                return null
            }
        })
        //搜索定制班线列表
        registerAction(ActionConfig.customSearchline, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // Passes its own action key as the first argument, which is the only difference
                // from the home-page search action below that calls the same getdata.
                CustomSearchTicketHander.getdata(
                    ActionConfig.customSearchline,
                    extra as Activity, params.getInt("currentPage"),
                    params.getString("key")
                )
                return null
            }
        })
        //首页搜索定制班线
        registerAction(ActionConfig.customSearchlinemain, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                CustomSearchTicketHander.getdata(
                    ActionConfig.customSearchlinemain,
                    extra as Activity,
                    params.getInt("currentPage"),
                    params.getString("key")
                )
                return null
            }
        })
        //搜索定制班线
        registerAction(ActionConfig.customSearchlinebyPoint, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // Uses the coordinate overload of getdata; each getDouble falls back to 0.0 when
                // its key is absent, so a missing point becomes 0,0 instead of failing.
                CustomSearchTicketHander.getdata(
                    extra as Activity, params.getInt("currentPage"),
                    params.getDouble("startLat"),
                    params.getDouble("startLng"),
                    params.getDouble("endLat"),
                    params.getDouble("endLng")
                )
                return null
            }
        })

        //班线轨迹
        registerAction(ActionConfig.customSearchlineTajectory, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // lineId and mark come from getString and may be null, and extra must be an
                // Activity or the cast throws.
                CustomBusTicketTajectoryHandler
                    .drawLine(
                        params.getString("lineId"),
                        params.getString("mark"), extra as Activity
                    )
                return null
            }
        })


        //定制班线banner
        registerAction(ActionConfig.custombusBanner, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                // Reads nothing from params and passes only the Activity on.
                CustomBusBannerHander.getBanner(extra as Activity)
                return null
            }
        })

        //意见反馈

        registerAction(ActionConfig.custombusadvice, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                CustfeedbackHanler.feedback(
                    params.getString("lineId"), params.getString("mark"),
                    params.getString("advice"),
                    params.getString("lineName"), extra as Activity
                )
                return null
            }
        })

        //提交支付
        registerAction(ActionConfig.custombuspayTicket, object :
                Action() {
            override operator fun invoke(params: Bundle, extra: Any?): RouterResponse? {
                val ticket: Ticket = params.get("ticket") as Ticket
                val goOutDate: String = params.get("goOutDate") as String
                val classes: String = params.get("classes") as String
                val payType: Int = params.get("payType") as Int

                // An empty startTime leads to pay, which first needs a date and a class. For
                // example, if goOutDate is set but classes is empty, the time toast shows and the
                // action returns null. A set startTime goes straight to payCustom.
                if (TextUtils.isEmpty(ticket.startTime)) {
                    if (TextUtils.isEmpty(goOutDate)) {
                        CommonUtil.showToast(
                            MyApplication.getContextObject(), "请选择出行日期")
                        return null
                    }
                    if (TextUtils.isEmpty(classes)) {
                        CommonUtil.showToast(
                            MyApplication.getContextObject(),"请选择出行时间")
                        return null
                    }
                    CustomBusPayHander.pay(ticket,goOutDate,classes,payType, extra as Activity)
                }else {
                    CustomBusPayHander.payCustom(ticket,payType, extra as Activity)
                }

                return null
            }
        })

    }
}
