/*
 * Shows one discount-mall order and lets the user pay for it, follow the payment, or ask for a
 * refund. The order arrives in the launch intent either as a full JSON bean or as a bare order
 * number. It is then always reloaded from the server, and that response decides which status text,
 * buttons and sections are visible. Payment runs as a re-pay request, then hands off to WeChat,
 * Alipay or a balance-password flow, and ends in a server-side result check shown in the pay
 * dialog. A main-thread handler delivers both the Alipay result and the once-a-second countdown
 * for unpaid orders.
 */
package com.rallatia.ccelt.mall

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.rendaTro.CommonUtil
import com.rendaTro.CommonUtil.showToast
import com.rendaTro.WebUtil
import com.example.qrbus.dialog.KeyPayDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.DiscountMallOrderRefundAdapter
import com.rallatia.ccelt.mall.bean.CheckPayResultBean
import com.rallatia.ccelt.mall.bean.DisMallRefundBean
import com.rallatia.ccelt.mall.bean.DiscountDetailChildBean
import com.rallatia.ccelt.mall.bean.DiscountMallOrderBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.ccelt.utils.TimeUtil
import com.rallatia.operationModle.auxiliary.util.Mlog
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rentarex.ResponseBody.ResponseBody

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_discount_mall_order_detail.*

import net.sourceforge.simcpux.payManager.PayManager
import net.sourceforge.simcpux.payManager.PayModel
import net.sourceforge.simcpux.payResult.PayResult

import org.json.JSONException
import org.json.JSONObject

/**
 * The shared fields orderNo and actualPrice are written by setDataToView and read later by the
 * pay, refund, check and countdown requests, so each of those requests uses whatever order was
 * last rendered.
 */
class DiscountMallOrderDetailActivity : XBaseActivity() {

    /**
     * Starts empty and is filled from the intent or from the last server response; every request
     * sends it as "orderNo".
     */
    private var orderNo = ""
    /**
     * The amount in yuan with two decimals, as produced by setDataToView, which the pay dialog
     * shows as the sum to pay.
     */
    private var actualPrice = "0"

    private var refundAdapter: DiscountMallOrderRefundAdapter? = null

    /**
     * The tickets dialog is built once with this exact list instance, so later loads refill it in
     * place with clear/addAll rather than assigning a new list.
     */
    private var ticketsList: MutableList<DiscountDetailChildBean> = mutableListOf()

    private var keyPayDialog: KeyPayDialog? = null

    private var payDialog: PayDialog? = null

    private var showTicketsDialog: ShowTicketsDialog? = null

    /**
     * Owned by refundAdapter in the same way: it is refilled in place and then the adapter is
     * notified.
     */
    private val refundList: MutableList<DisMallRefundBean> = mutableListOf()

    private var progressDialog: CustomProgressDialog? = null


    companion object {
        /**
         * Extra key for the JSON-serialised order bean written by intentFor.
         */
        private const val INTENT_DATA = "intent_data"
        /**
         * Extra key for a bare order number; getDataFromIntent checks it before the JSON extra.
         */
        private const val INTENT_DATA_NO = "intent_data_no"
        /**
         * Message.what for the Alipay result posted from the payment thread.
         */
        private const val SDK_PAY_FLAG = 1
        /**
         * Message.what for one countdown tick.
         */
        private const val HANDLER_TIMER = 2

        /**
         * Serialises the whole bean with Gson, so the page can render at once before the network
         * reload finishes.
         */
        @JvmStatic
        fun intentFor(context: Context, bean: DiscountMallOrderBean): Intent {
            val data = Gson().toJson(bean)
            return Intent(context, DiscountMallOrderDetailActivity::class.java).putExtra(INTENT_DATA, data)
        }

        @JvmStatic
        fun intentForWithNo(context: Context, orderNo: String): Intent {
            return Intent(context, DiscountMallOrderDetailActivity::class.java).putExtra(INTENT_DATA_NO, orderNo)
        }
    }


    /**
     * The handler must exist before getData runs, because the detail response calls setTimer,
     * which posts to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_mall_order_detail)
        mHandler = MyHandler(this)
        initTop()

        setView()

        initRefundList()

        getData()
    }

    /**
     * Wires the pull-to-refresh, pay, refund and "show all tickets" actions; the dialogs they open
     * are created lazily on first use and reused afterwards.
     */
    private fun setView() {
        top_title.text = "订单详情"
        progressDialog = CustomProgressDialog(this)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(true)


        refreshLayout.setOnRefreshListener {
            getDataFromNet()
        }

        btnPay.setOnClickListener {
            // The pay dialog is reused, but the amount is set again on each click because a reload
            // may have changed actualPrice.
            if (payDialog == null) initPayDialog()
            payDialog?.setMoneyText(actualPrice)
            payDialog?.show()
        }

        tvRefund.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("是否申请退款？")
                    .setNegativeButton("我再想想") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton("退款") { dialog, _ ->
                        refundOrder(orderNo, dialog)
                    }
                    .show()
        }

        tvAll.setOnClickListener {
            // The first click builds the dialog and styles its window after show(): pinned to the
            // bottom, full width, wrapped height, with the slide animation. Later clicks only show
            // it again, keeping that styling.
            if (showTicketsDialog == null) {
                showTicketsDialog = ShowTicketsDialog(this, ticketsList)
                showTicketsDialog?.show()
                // If the dialog has no window, the styling is skipped and the dialog stays as
                // shown.
                val dialogWindow: Window = showTicketsDialog?.window ?: return@setOnClickListener
                dialogWindow.setGravity(Gravity.BOTTOM) //可以改为Bottom,CENTER
                dialogWindow.setWindowAnimations(R.style.dialog_animation)
                val lp = dialogWindow.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialogWindow.attributes = lp
            } else {
                showTicketsDialog?.show()
            }
        }
    }

    private fun getData() {
        /**
         * 【待支付】0
         * 【支付处理中】1
         * 【交易关闭】2
         * 【支付成功】3
         * 【支付失败】4
         */
        refreshLayout.isRefreshing = true
        // Status and status-detail texts stay hidden until the server response has picked a state,
        // so intent data alone never shows a stale status.
        tvStatus.visibility = View.INVISIBLE
        tvThing.visibility = View.INVISIBLE
        // The intent must be read first, because it supplies the orderNo that the network request
        // sends.
        getDataFromIntent()
        getDataFromNet()
    }

    private fun getDataFromIntent() {
        // A bare order number wins over the JSON extra. In that case nothing is rendered until the
        // network reply arrives.
        val tempNo = intent.getStringExtra(INTENT_DATA_NO)
        if (tempNo != null) {
            orderNo = tempNo
        } else {
            // A missing extra becomes an empty string. Gson then yields null for it, and the catch
            // logs the failure instead of rendering, leaving orderNo empty.
            val data = intent.getStringExtra(INTENT_DATA) ?: ""
            try {
                val gson = Gson()
                val result = gson.fromJson<DiscountMallOrderBean>(data, object : TypeToken<DiscountMallOrderBean>() {}.type)
                setDataToView(result)
            } catch (e: Exception) {
                Mlog.e("DiscountMallOrderDetailAct", e.toString())
            }
        }
    }

    /**
     * 获取数据
     */
    private fun getDataFromNet() {
        // Sends a GET with orderNo and tradeType 0. A bean that parses sets the status texts, the
        // pay button, the payment section and the refund link, restarts or stops the countdown,
        // and then renders all fields.
        val data: MutableMap<String, String> = HashMap()
        data["orderNo"] = orderNo
        data["tradeType"] = 0.toString()
        // 发送网络请求
        HttpPush
                .getInstance()
                .startRequestNew(0, this, RequestBody(),
                        HttpPush.transToRealGetUrl(Constants.getDiscountOrderDetail, data), MY_VOLLEY_TAG) { response: ResponseBody ->
                    refreshLayout.isRefreshing = false
                    // Any non-zero code only shows a toast; the views keep whatever they showed
                    // before.
                    if (response.code == 0) {
                        var bean: DiscountMallOrderBean?
                        try {
                            val gson = Gson()
                            bean = gson.fromJson<DiscountMallOrderBean>(response.dataJsonStr, object : TypeToken<DiscountMallOrderBean>() {}.type)
                        } catch (e: JsonSyntaxException) {
                            bean = null
                        }
                        if (bean == null) {
                            showToast(this, "解析失败")
                            return@startRequestNew
                        }

                        // The pay button is hidden first, so only status "0" brings it back.
                        btnPay.visibility = View.GONE
                        // A null status counts as empty and falls into the "unknown" branch. In
                        // the "1" branch tvThing keeps its earlier visibility; after a first load
                        // it is still INVISIBLE from getData.
                        when (bean.status ?: "") {
                            "0" -> {
                                tvStatus.text = "待支付"
                                // For unpaid orders tvThing holds the countdown text written by
                                // handleMsg, not a close reason.
                                tvThing.visibility = View.VISIBLE
                                btnPay.visibility = View.VISIBLE
                                layoutPay.visibility = View.GONE
                            }
                            "1" -> {
                                tvStatus.text = "支付处理中"
                                layoutPay.visibility = View.GONE
                            }
                            "2" -> {
                                tvStatus.text = "交易关闭"
                                tvThing.text = bean.closeReason
                                tvThing.visibility = View.VISIBLE
                                layoutPay.visibility = View.VISIBLE
                            }
                            "3" -> {
                                tvStatus.text = "支付成功"
                                layoutPay.visibility = View.VISIBLE
                                tvThing.visibility = View.GONE
                            }
                            "4" -> {
                                tvStatus.text = "支付失败"
                                tvThing.text = bean.closeReason
                                tvThing.visibility = View.VISIBLE
                                layoutPay.visibility = View.GONE
                            }
                            else -> {
                                tvStatus.text = "未知"
                                layoutPay.visibility = View.GONE
                                tvThing.visibility = View.GONE
                            }
                        }
                        tvStatus.visibility = View.VISIBLE

                        // The refund link shows only for status "3" (payment succeeded).
                        if (bean.status ?: "" == "3") {
                            tvRefund.visibility = View.VISIBLE
                        } else {
                            tvRefund.visibility = View.GONE
                        }

                        // Must run after the status is known, because for status "0" it starts the
                        // countdown and for any other status it cancels it.
                        setTimer(bean.status)

                        setDataToView(bean)
                    } else {
                        showToast(this, "获取失败")
                    }
                }
    }

    /**
     * 设置数据到UI
     */
    private fun setDataToView(bean: DiscountMallOrderBean) {
        // actualAmount is in cents. For example "1250" becomes 1250 / 100 = 12.5, and setScale(2)
        // makes it "12.50", which is shown as the amount due and stored in actualPrice.
        val result = BigDecimal(bean.actualAmount).divide(BigDecimal(100)).setScale(2).toString()
        actualPrice = result
        // Overwrites orderNo with the bean's own number, so a page opened from the JSON extra can
        // issue requests afterwards.
        orderNo = bean.orderNo

        tvRealPrice.text = "应付款：${result}元"

        tvOrderNo.text = "订单编号：${bean.orderNo}"

        tvOrderTime.text = "下单时间：${bean.createTime}"

        // Each optional field is hidden when it is null or empty, otherwise it is labelled and
        // shown.
        if (bean.payTime == null || bean.payTime == "") {
            tvFinishTime.visibility = View.GONE
        } else {
            tvFinishTime.text = "完成时间：${bean.payTime}"
            tvFinishTime.visibility = View.VISIBLE
        }

        if (bean.closeTime == null || bean.closeTime == "") {
            tvCloseTime.visibility = View.GONE
        } else {
            tvCloseTime.text = "关闭时间：${bean.closeTime}"
            tvCloseTime.visibility = View.VISIBLE
        }

        if (bean.payTime == null || bean.payTime == "") {
            tvPayTime.visibility = View.GONE
        } else {
            tvPayTime.text = "支付时间：${bean.payTime}"
            tvPayTime.visibility = View.VISIBLE
        }

        if (bean.payTime == null || bean.payTime == "") {
            tvPayTime.visibility = View.GONE
        } else {
            tvPayTime.text = "支付时间：${bean.payTime}"
            tvPayTime.visibility = View.VISIBLE
        }

        if (bean.payOrderNo == null || bean.payOrderNo == "") {
            tvPayOrderNo.visibility = View.GONE
        } else {
            tvPayOrderNo.text = "支付单号：${bean.payOrderNo}"
            tvPayOrderNo.visibility = View.VISIBLE
        }

        if (bean.payType == null || bean.payType == "") {
            tvPayType.visibility = View.GONE
        } else {
//            支付方式 (0:微信  1:支付宝 2:银联 3:余额)
            when (bean.payType) {
                "0" -> tvPayType.text = "支付方式：微信支付"
                "1" -> tvPayType.text = "支付方式：支付宝支付"
                "2" -> tvPayType.text = "支付方式：银联支付"
                "3" -> tvPayType.text = "支付方式：余额支付"
            }
            tvPayType.visibility = View.VISIBLE
        }

        val spus = bean.spus
        // Only the first spu is displayed. An empty list leaves title, description, image and
        // tickets link unchanged.
        if (spus.isNotEmpty()){
            val spuBean = spus[0]

            tvTitle.text = spuBean.title
            tvDescription.text = spuBean.description
            // The image path from the bean is appended to the image host from WebUtil; failed
            // loads show the placeholder image.
            Glide.with(this)
                    .load("${WebUtil.imageIpNew}${spuBean.imgUrl}")
                    .error(R.mipmap.ic_no_img)
                    .into(ivImg);

            // Only spu type "0" has a ticket list. It refills ticketsList, the list the tickets
            // dialog already holds, and shows the "all" link.
            if (spuBean.type == "0"){
                ticketsList.clear()
                ticketsList.addAll(spuBean.t)

                tvAll.visibility = View.VISIBLE
            }else{
                tvAll.visibility = View.GONE
            }
        }

        val refundTemp = bean.refundList
        // An empty refund list only hides the section; refundList keeps its old rows.
        if (refundTemp.isEmpty()){
            layoutRefund.visibility = View.GONE
        }else{
            layoutRefund.visibility = View.VISIBLE
            refundList.clear()
            refundList.addAll(refundTemp)
            refundAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 显示密码键盘
     */
    private fun showPasswordDialog() {
        // The password keyboard is created once. Later calls clear the previously typed password
        // before showing it again.
        if (keyPayDialog == null) {
            keyPayDialog = KeyPayDialog(this)
            keyPayDialog?.setComPleteOnclickListener {
                keyPayDialog?.dismiss()
                // The entered password is AES-encrypted with CommonUtil before it is sent as a
                // balance payment, which is payType 3.
                val encryptED = CommonUtil.encryptAES(it, "AES_KEY_16_BYTES")
                rePay(3, encryptED)
            }
        } else {
            keyPayDialog?.clearPassWord() // 清除密码
        }
        keyPayDialog?.show()
    }

    /**
     * Maps the dialog's choice to a server pay type: choice 1 gives type 0 (WeChat), 2 gives type
     * 1 (Alipay), and 4 opens the password keyboard, which leads to type 3 (balance). Any other
     * choice only shows a "select a payment method" toast.
     */
    private fun initPayDialog() {
        payDialog = PayDialog(this, object : PayDialog.OnClickListener {
            override fun clickPay(selectType: Int) {
                when (selectType) {
                    1 -> {
                        rePay(0, null)
                    }
                    2 -> {
                        rePay(1, null)
                    }
                    4 -> {
                        showPasswordDialog()
                    }
                    else -> showToast(this@DiscountMallOrderDetailActivity, "请选择支付方式")
                }
            }

            // A null order number from the dialog means "check again". A non-null one closes the
            // dialog and reloads the order so the page reflects the result.
            override fun clickDo(orderNo: String?) {
                if (orderNo == null) {
                    checkPayResult()
                } else {
                    payDialog?.dismiss()
                    getDataFromNet()
                }
            }

        })
    }

    /**
     * POSTs orderNo, payType and an optional password to the re-pay endpoint. The reply's "cert"
     * is then passed to the WeChat or Alipay SDK, or for a balance payment the result is checked
     * straight away.
     */
    private fun rePay(payType: Int, password: String?) {
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", orderNo)
        requestBody.setParam("payType", payType)
        if (password != null) requestBody.setParam("password", password)

        // The pay button shows loading until an outcome is known. Each failure path turns it off,
        // and the success paths turn it off either here or when the SDK result comes back.
        payDialog?.showPayBtnLoading(true)

        HttpPush
                .getInstance()
                .startRequestNew(1, this, requestBody, WebUtil.ipNew + Constants.rePayDiscountOrder, MY_VOLLEY_TAG) {
                    if (it.code == 0) {
                        val temp = it.dataJsonStr
                        var cert = ""
                        try {
                            val result = JSONObject(temp)
                            // The cert may be a plain string or a JSON object; an object is turned
                            // into its JSON text. Any other type, or a missing key, leaves it
                            // empty.
                            if (result.has("cert")) {
                                cert = if (result.get("cert") is String) {
                                    result.getString("cert")
                                } else if (result.get("cert") is JSONObject) {
                                    result.getJSONObject("cert").toString()
                                } else ""
                            }
                        } catch (e: JSONException) {
                            showToast(this, "解析失败")
                            payDialog?.showPayBtnLoading(false)
                            Mlog.e("DiscountMallOrderActivity", e.message)
                            return@startRequestNew
                        }

                        when (payType) {
                            0 -> {
                                // The WeChat result comes back later through onNewIntent, tagged
                                // with this page's code.
                                PayManager.getInstance().startPay(this, PayModel.WeChat,
                                        cert, PayManager.PAGE_CODE_DIS_MALL_ORDER_DETAIL)
                                payDialog?.showPayBtnLoading(false)
                            }
                            1 -> {
                                // The Alipay result comes back later through the handler as
                                // SDK_PAY_FLAG.
                                startAliPay(cert)
                            }
                            3 -> {
                                // Balance payments need no SDK, so the server is asked for the
                                // result at once; the cert goes unused.
                                checkPayResult()
                            }
                        }
                    } else {
                        showToast(this, it?.msg ?: "下单失败")
                        payDialog?.showPayBtnLoading(false)
                    }
                }
    }

    /**
     * Asks the server for the order's payment status and turns the reply into a pay-dialog view.
     * Statuses 0 and 1, a failed call, and a non-zero code all show the "no result" view. 2, 3 and
     * 4 show the closed, success and fail views with the order number. Any other status changes
     * nothing.
     */
    private fun checkPayResult() {
        payDialog?.showCheckResultProgress()

        val requestBody = RequestBody()
        requestBody.setParam("orderNo", orderNo)

        HttpPush
                .getInstance()
                .startRequestNew(1, this, requestBody, WebUtil.ipNew + Constants.checkPayResult, MY_VOLLEY_TAG) { response ->

                    if (response.code == 0) {
                        var bean: CheckPayResultBean?
                        try {
                            val gson = Gson()
                            bean = gson.fromJson<CheckPayResultBean>(response.dataJsonStr, object : TypeToken<CheckPayResultBean>() {}.type)
                        } catch (e: JsonSyntaxException) {
                            // A parse failure shows a toast and resets the pay button; it does not
                            // switch to any result view.
                            com.jalveDex.Mlog.e("DiscountMDataFrag", e.message)
                            bean = null
                        }

                        if (bean == null) {
                            showToast(this, "解析失败")
                            payDialog?.showPayBtnLoading(false)
                            return@startRequestNew
                        }

                        when (bean.status) {
                            0 -> payDialog?.showNoResultView()
                            1 -> payDialog?.showNoResultView()
                            2 -> payDialog?.showOrderCloseView(bean.orderNo)
                            3 -> payDialog?.showSuccessView(bean.orderNo)
                            4 -> payDialog?.showFailView(bean.orderNo)
                        }

                    } else {
                        payDialog?.showNoResultView()
                    }

                }
    }

    /**
     * The server reply is parsed as a JSON boolean, and only true counts as success. In that case
     * the order is reloaded and the confirm dialog dismissed. false, null, bad JSON or a non-zero
     * code show the server message, or a fallback text if there is none.
     */
    private fun refundOrder(orderNo: String, dialog: DialogInterface) {
        progressDialog?.show()
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", orderNo)

        HttpPush
                .getInstance()
                .startRequestNew(1, this, requestBody, WebUtil.ipNew + Constants.refundTicket, MY_VOLLEY_TAG) { response: ResponseBody ->
                    progressDialog?.dismiss()
                    if (response.code == 0) {
                        var bean: Boolean?
                        try {
                            val gson = Gson()
                            bean = gson.fromJson<Boolean>(response.dataJsonStr, object : TypeToken<Boolean>() {}.type)
                        } catch (e: JsonSyntaxException) {
                            bean = null
                        }
                        if (bean == true) {
                            showToast(applicationContext, "申请退款成功")
                            getDataFromNet()
                            dialog.dismiss()
                        } else {
                            showToast(applicationContext, response.msg ?: "申请退款失败")
                        }
                    } else {
                        showToast(applicationContext, response.msg ?: "申请退款失败")
                    }
                }
    }

//------------------------------------------------------定时器-----------------------------------------------

    private var mHandler: MyHandler? = null
    /**
     * Seconds left before an unpaid order expires. It is set from the countdown endpoint and
     * decremented by each tick.
     */
    private var timeSecond = 0
    /**
     * Any status other than "0" clears all pending handler messages, which stops a running
     * countdown. For "0" it fetches the remaining seconds, which come back as a JSON string.
     */
    private fun setTimer(status: String?) {
        if (status != "0") {
            mHandler?.removeCallbacksAndMessages(null)
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["orderNo"] = orderNo
        // 发送网络请求
        HttpPush
                .getInstance()
                .startRequestNew(0, this, RequestBody(),
                        HttpPush.transToRealGetUrl(Constants.getOrderCountdown, params), MY_VOLLEY_TAG) { response: ResponseBody ->
                    if (response.code == 0) {
                        var bean: String?
                        try {
                            val gson = Gson()
                            bean = gson.fromJson<String>(response.dataJsonStr, object : TypeToken<String?>() {}.type)
                        } catch (e: JsonSyntaxException) {
                            bean = null
                        }
                        // A missing, non-numeric or non-positive value leaves the countdown as it
                        // was and posts no tick.
                        if (bean == null) {
                            return@startRequestNew
                        }
                        try {
                            timeSecond = bean.toInt()
                        } catch (e: NumberFormatException) {
                            return@startRequestNew
                        }
                        if (timeSecond <= 0) {
                            return@startRequestNew
                        }
                        // Clears pending ticks first, so a reload never runs two countdowns at
                        // once. The first tick is posted immediately.
                        mHandler?.removeCallbacksAndMessages(null)
                        mHandler?.sendEmptyMessage(HANDLER_TIMER)
                    }
                }
    }

    /**
     * The adapter is bound to refundList itself, so setDataToView only has to refill that list and
     * notify.
     */
    private fun initRefundList() {
        refundAdapter = DiscountMallOrderRefundAdapter(R.layout.item_dis_mall_order_refund, refundList)
        rvRefund.adapter = refundAdapter

        // This layout manager reports that it cannot scroll vertically, so the refund list itself
        // never scrolls vertically.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        rvRefund.layoutManager = layoutManager//必须禁止RV的滑动
    }

//---------------------------------------------------生命周期-------------------------------------------

    override fun onDestroy() {
        // Cancels this page's tagged requests, then drops queued handler messages so no countdown
        // tick or Alipay result reaches a destroyed activity.
        cancelMyVolleyRequest()
        super.onDestroy()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 接收微信支付结果
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The default -10 marks an intent without a WeChat code. The method returns early only
        // when the intent itself is null.
        val type = intent?.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, -10)
                ?: return
        // Any WeChat callback ends the loading state. Code 0 checks the result with the server, -2
        // shows a "payment cancelled" toast, and other codes do nothing more.
        payDialog?.showPayBtnLoading(false)

        // type：成功0，取消-2
        when (type) {
            0 -> checkPayResult()
            -2 -> showToast(this, "取消支付")
        }

    }

    /**
     * 调起支付宝支付
     */
    private fun startAliPay(orderInfo: String) {
        // payV2 blocks while the Alipay page runs, so it runs on a new thread. Its result map goes
        // back to the main thread through mHandler.
        val payRunnable = Runnable {
            val aliPay = PayTask(this)
            val result = aliPay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler?.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

//-----------------------------------------内部类--------------------------------------------

    /**
     * 定义一个Handler
     */
    private class MyHandler internal constructor(activity: DiscountMallOrderDetailActivity) : Handler() {
        /**
         * A weak reference, so queued or delayed messages do not keep a finished activity
         * reachable.
         */
        private val mActivity: WeakReference<DiscountMallOrderDetailActivity>

        init {
            mActivity = WeakReference(activity)
        }

        /**
         * Forwards to the activity only while it is still reachable; otherwise the message is
         * dropped.
         */
        override fun handleMessage(msg: Message) {
            if (mActivity.get() != null) {
                mActivity.get()?.handleMsg(msg)
            }
        }

    }

    /**
     * 处理支付宝支付结果和定时器
     */
    fun handleMsg(msg: Message) {
        // Runs on the main thread, because the handler was created there in onCreate.
        when (msg.what) {
            SDK_PAY_FLAG -> {
                payDialog?.showPayBtnLoading(false)
                // The Alipay SDK's raw result map is wrapped so its resultStatus can be read.
                val payResult = PayResult(msg.obj as Map<String, String>)
                // 9000, 8000 and 6004 ask the server for the final result. The other listed codes,
                // and any unlisted one, only show a toast.
                when (payResult.resultStatus) {
                    "9000" -> {
                        checkPayResult()
                        return
                    }
                    "8000" -> {
                        checkPayResult()
                        return
                    }
                    "4000" -> {
                        CommonUtil.showToast(this, "支付失败")
                        return
                    }
                    "5000" -> {
                        CommonUtil.showToast(this, "重复请求")
                        return
                    }
                    "6001" -> {
                        CommonUtil.showToast(this, "取消支付")
                        return
                    }
                    "6002" -> {
                        CommonUtil.showToast(this, "网络连接出错")
                        return
                    }
                    "6004" -> {
                        checkPayResult()
                        return
                    }
                    else -> {
                        CommonUtil.showToast(this, "未知状态")
                        return
                    }
                }

            }
            // Shows the current value, then decrements and reschedules every second. For example,
            // starting at 3 it shows 3, 2 and 1, and the tick that shows 1 reaches 0 and reloads
            // the order instead of rescheduling.
            HANDLER_TIMER -> {
                tvThing.text = String.format("剩余%s", TimeUtil.secondsToAll(timeSecond))
                timeSecond--
                if (timeSecond > 0) {
                    mHandler?.removeMessages(HANDLER_TIMER)
                    mHandler?.sendEmptyMessageDelayed(HANDLER_TIMER, 1000)
                } else {
                    getDataFromNet()
                }
            }
        }
    }
}
