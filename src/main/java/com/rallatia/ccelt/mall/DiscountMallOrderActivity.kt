/*
 * Shows the discount mall's orders in three tabs and lets the user pay for a pending order again.
 * Each tab is a fragment that receives a status filter. A fragment calls showPayDialog with an
 * order number and a price, and the pay dialog's choice leads to rePay. rePay posts to the repay
 * endpoint and then hands the returned cert to WeChat or Alipay, or goes straight to
 * checkPayResult when the user pays by password. WeChat results come back through onNewIntent, and
 * Alipay results come back through MyHandler into handleMsg; both can end in checkPayResult, which
 * asks the server for the final order state.
 */
package com.rallatia.ccelt.mall

import android.os.Bundle
import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.jalveDex.Mlog
import com.jalveDex.ModifyTabLayout
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.example.qrbus.dialog.KeyPayDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.CheckPayResultBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import java.lang.ref.WeakReference
import java.math.BigDecimal
import net.sourceforge.simcpux.payManager.PayManager
import net.sourceforge.simcpux.payManager.PayModel
import net.sourceforge.simcpux.payResult.PayResult
import org.json.JSONException
import org.json.JSONObject

/**
 * 打折商城订单
 */
class DiscountMallOrderActivity : XBaseActivity() {

    /**
     * Carries Alipay results from the worker thread to the main thread; its pending messages are
     * cleared in onDestroy.
     */
    private var mHandler: MyHandler? = null
    private var payDialog: PayDialog? = null
    /**
     * The order being paid, set by showPayDialog; rePay may replace it with the orderNo the server
     * returns, and checkPayResult queries whatever it holds at that point.
     */
    private var nowOrderNo = ""
    /**
     * Created on first use and reused afterwards; later shows only clear the entered password.
     */
    private var keyPayDialog: KeyPayDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_mall_order)
        mHandler = MyHandler(this)
        initTop()
        setView()
        initPayDialog()
    }

    private fun setView() {
        top_title.text = "我的订单"
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = findViewById<ModifyTabLayout>(R.id.tabLayout)
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // Tab titles by page index; getPageTitle reads this array directly, so its size must
            // match getCount.
            private val titleList = arrayOf("待付款", "已完成", "已关闭")
            override fun getItem(position: Int): Fragment {
                // Maps a tab to the payStatus filter passed to its fragment; tab 2 sends the two
                // statuses "2,4" in one string.
                val payStatus = when (position) {
                    0 -> "0"
                    1 -> "3"
                    2 -> "2,4"
                    else -> "0"
                }
                return DiscountMallOrderDataFragment.newInstance(payStatus, MY_VOLLEY_TAG)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titleList[position]
            }

            override fun getCount(): Int {
                return 3
            }
        }
        tabLayout.apply {
            setViewHeight(CommonUtil.dp2px(this@DiscountMallOrderActivity, 35f))//设置view的高
            setBottomLineWidth(CommonUtil.dp2px(this@DiscountMallOrderActivity, 15f))//设置底部线条的宽
            setBottomLineHeight(CommonUtil.dp2px(this@DiscountMallOrderActivity, 3f))//设置底部线条的高
            setItemInnerPaddingLeft(CommonUtil.dp2px(this@DiscountMallOrderActivity, 6f))//设置一个item的左右内间距
            setItemInnerPaddingRight(CommonUtil.dp2px(this@DiscountMallOrderActivity, 6f))//设置一个item的左右内间距

            setBottomLineHeightBgResId(R.color.tab_discount_mall)//设置底部线条颜色
            setmTextColorSelect(ContextCompat.getColor(this@DiscountMallOrderActivity, R.color.tab_discount_mall))//设置文字选中色
            setmTextColorUnSelect(ContextCompat.getColor(this@DiscountMallOrderActivity, R.color.black))//设置文字未选中色
            setTextSize(CommonUtil.px2dp(this@DiscountMallOrderActivity, resources.getDimension(R.dimen.font_big)))//设置文字大小

            // Asks the tab layout to split the screen width equally among the three tabs before it
            // is bound to the pager.
            setNeedEqual(true, CommonUtil.getScreenWidth(this@DiscountMallOrderActivity.application))
            setupWithViewPager(viewPager)
        }
    }

    /**
     * Price is in cents, for example 1999 becomes 19.99 and 500 becomes 5.00.
     */
    fun showPayDialog(orderNo: String, price: Int) {
        nowOrderNo = orderNo
        if (payDialog == null) initPayDialog()
        // Dividing a whole number by 100 leaves at most two decimals, so setScale(2) only pads and
        // needs no rounding mode.
        val money = BigDecimal(price).divide(BigDecimal(100)).setScale(2)
        payDialog?.setMoneyText("$money")
        payDialog?.show()
    }

    private fun initPayDialog() {
        // selectType 1 pays by WeChat (payType 0), 2 pays by Alipay (payType 1), and 4 asks for a
        // password (payType 3); any other value shows a toast.
        payDialog = PayDialog(this, object : PayDialog.OnClickListener {
            override fun clickPay(selectType: Int) {
                when (selectType) {
                    1 -> rePay(0, null)
                    2 -> rePay(1, null)
                    4 -> showPasswordDialog()
                    else -> CommonUtil.showToast(this@DiscountMallOrderActivity, "请选择支付方式")
                }
            }

            // A null orderNo means "query the result again"; a non-null one opens that order's
            // detail page.
            override fun clickDo(orderNo: String?) {
                if (orderNo == null) {
                    checkPayResult()
                } else {
                    payDialog?.dismiss()
                    startActivity(DiscountMallOrderDetailActivity.intentForWithNo(this@DiscountMallOrderActivity, orderNo))
                }
            }
        })
    }

    private fun showPasswordDialog() {
        if (keyPayDialog == null) {
            keyPayDialog = KeyPayDialog(this)
            keyPayDialog!!.setComPleteOnclickListener {
                keyPayDialog?.dismiss()
                // The entered password is AES-encrypted through CommonUtil with a fixed key before
                // it is sent as the password param.
                val enPlayPassWord = CommonUtil.encryptAES(it, "YOUR_AES_KEY_16B")
                rePay(3, enPlayPassWord)
            }
        } else
            keyPayDialog!!.clearPassWord()
        keyPayDialog?.show()
    }

    /**
     * payType selects what happens after a successful response: 0 WeChat, 1 Alipay, 3 an immediate
     * result check. The password is sent only when it is non-null.
     */
    private fun rePay(payType: Int, password: String?) {
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", nowOrderNo)
        requestBody.setParam("payType", payType)
        if (null != password)
            requestBody.setParam("password", password)
        // The pay button's loading state stays on until every path below, success or failure,
        // turns it off or moves on to the result check.
        payDialog?.showPayBtnLoading(true)
        val reinitiate = WebUtil.ipNew + Constants.rePayDiscountOrder
        HttpPush.getInstance().startRequestNew(1, this, requestBody, reinitiate, MY_VOLLEY_TAG) { response ->
            if (response.code == 0) {
                val data = response.dataJsonStr
                val cert: String
                try {
                    val jsonObject = JSONObject(data)
                    // cert may come as a string or as a nested object, which is re-serialised to
                    // text; a missing cert or one of any other type becomes an empty string.
                    cert = if (jsonObject.has("cert")) {
                        if (jsonObject["cert"] is String)
                            jsonObject.getString("cert")
                        else if (jsonObject["cert"] is JSONObject)
                            jsonObject.getJSONObject("cert").toString()
                        else
                            ""
                    } else
                        ""
                    // The server may return a new orderNo, which later result checks then use.
                    if (jsonObject.has("orderNo") && jsonObject["orderNo"] is String)
                        nowOrderNo = jsonObject.getString("orderNo")
                } catch (e: JSONException) {
                    CommonUtil.showToast(this, "解析失败")
                    payDialog?.showPayBtnLoading(false)
                    Mlog.e("DiscountMallOrderActivity", e.message)
                    return@startRequestNew
                }
                // For Alipay the loading state is turned off later in handleMsg, and for WeChat it
                // is turned off here right after launching.
                when (payType) {
                    1 -> startAliPay(cert)
                    0 -> {
                        PayManager.getInstance().startPay(this@DiscountMallOrderActivity, PayModel.WeChat, cert, PayManager.PAGE_CODE_DIS_MALL_ORDER)
                        payDialog?.showPayBtnLoading(false)
                    }
                    // Password payment has no client-side payment step, so the server is queried
                    // for the outcome at once.
                    3 -> checkPayResult()
                }
            } else {
                CommonUtil.showToast(this, response.msg ?: "下单失败")
                payDialog?.showPayBtnLoading(false)
            }
        }
    }

    /**
     * 检查支付结果
     */
    private fun checkPayResult() {
        // Switches the dialog to its checking state; each branch below then replaces it with a
        // result view or a toast.
        payDialog?.showCheckResultProgress()
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", nowOrderNo)
        val reinitiate = WebUtil.ipNew + Constants.checkPayResult
        HttpPush.getInstance().startRequestNew(1, this, requestBody, reinitiate, MY_VOLLEY_TAG) { response ->
            if (response.code == 0) {
                // A malformed body yields null rather than an exception, and that falls into the
                // parse-failure toast.
                val cancelResultBean: CheckPayResultBean? = try {
                    Gson().fromJson(response.dataJsonStr, object : TypeToken<CheckPayResultBean>() {}.type)
                } catch (e: JsonSyntaxException) {
                    Mlog.e("DiscountMDataFrag", e.message)
                    null
                }
                if (cancelResultBean == null) {
                    CommonUtil.showToast(this, "解析失败")
                    payDialog?.showPayBtnLoading(false)
                } else {
                    // Statuses 0 and 1 both show the no-result view, and statuses outside 0 to 4
                    // leave the dialog unchanged.
                    when (cancelResultBean.status) {
                        0 -> payDialog?.showNoResultView()//未查询到支付结果
                        1 -> payDialog?.showNoResultView()//订单状态未确定
                        2 -> payDialog?.showOrderCloseView(cancelResultBean.orderNo)//支付失败或者支付超时(已关闭)
                        3 -> payDialog?.showSuccessView(cancelResultBean.orderNo)//支付成功
                        4 -> payDialog?.showFailView(cancelResultBean.orderNo)//支付失败
                    }
                }
            } else
                payDialog?.showNoResultView()
        }
    }

    /**
     * Receives the WeChat pay result, which PayManager delivers as an intent extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra defaults to -10, which only turns off loading; the method returns early
        // only when the intent itself is null.
        val errCode = intent?.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, -10)
                ?: return
        payDialog?.showPayBtnLoading(false)
        when (errCode) {
            0 -> checkPayResult()//支付成功
            -2 -> CommonUtil.showToast(this, "取消支付")//支付取消
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelMyVolleyRequest()
        // Drops queued Alipay messages so that handleMsg is not called after the activity is gone.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 支付宝
     */
    private fun startAliPay(orderInfo: String) {
        // payV2 blocks until the payment finishes, so it runs on a new thread and posts its result
        // map back through mHandler.
        Thread {
            val alipay = PayTask(this@DiscountMallOrderActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler?.sendMessage(msg)
        }.start()
    }

    fun handleMsg(msg: Message) {
        when (msg.what) {
            SDK_PAY_FLAG -> {
                payDialog?.showPayBtnLoading(false)
                // The obj is the map returned by payV2 in startAliPay; PayResult reads the
                // resultStatus from it.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                // Codes 6004, 8000 and 9000 all defer to the server check rather than trusting the
                // client result; the other known codes only show a toast.
                when (resultStatus) {
                    "4000" -> CommonUtil.showToast(this, "支付失败")//订单支付失败
                    "5000" -> CommonUtil.showToast(this, "重复请求")//重复请求
                    "6001" -> CommonUtil.showToast(this, "取消支付")//用户中途取消
                    "6002" -> CommonUtil.showToast(this, "网络连接出错")//网络连接出错
                    "6004" -> checkPayResult()//支付结果未知
                    "8000" -> checkPayResult()//正在处理中
                    "9000" -> checkPayResult()//支付成功
                    else -> CommonUtil.showToast(this, "未知状态")
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive.
     */
    private class MyHandler(activity: DiscountMallOrderActivity) : Handler() {
        private val mActivity = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // Once the activity has been collected, the message is dropped.
            if (mActivity.get() == null) return
            mActivity.get()?.handleMsg(msg)
        }
    }

    companion object {
        /**
         * Message.what used for Alipay results in startAliPay and handleMsg.
         */
        private const val SDK_PAY_FLAG = 1
    }
}
