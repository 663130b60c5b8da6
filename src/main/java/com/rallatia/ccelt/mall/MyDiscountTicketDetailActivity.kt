/*
 * Shows the details of one discount ticket. It first fills the views from a ticket passed as JSON
 * in the launching intent, then reloads that ticket from the network by its id and redraws. The
 * `bean` field holds the latest ticket, and every click handler reads it at click time: the QR
 * code, the usage records, the refund order and the rules page. A QR code is fetched on demand and
 * shown in a dialog. The network reload runs again on every restart, and onDestroy calls
 * cancelMyVolleyRequest before teardown.
 */
package com.rallatia.ccelt.mall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.jalveDex.BaseWebActivity
import com.jalveDex.ToastUtil
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountQrBean
import com.rallatia.ccelt.mall.bean.MyDiscountTicketBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody

import kotlinx.android.synthetic.main.activity_my_discount_ticket_detail.*

import java.util.Locale

class MyDiscountTicketDetailActivity : XBaseActivity() {

    /**
     * Null until the intent JSON parses; replaced after each successful network parse, so handlers
     * always act on the newest ticket seen.
     */
    private var bean: MyDiscountTicketBean? = null
    private var progressDialog: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_discount_ticket_detail)
        // setView must run before initData, because getDataFromNet shows the progressDialog
        // created in setView; in the other order the safe call would skip the dialog.
        initTop()
        setView()
        initData()
    }

    private fun setView() {
        top_title.text = "优惠票详情"

        progressDialog = CustomProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }

        btnShow.setOnClickListener {
            getQrCode()
        }

        // Only a valid ticket (status "0") reacts to a tap on the code image; for other tickets
        // setDataView shows the invalid icon there instead.
        ivCode.setOnClickListener {
            if (bean?.status == "0") {
                getQrCode()
            }
        }

        tvUseRecord.setOnClickListener {
            val id = bean?.id
            if (id == null) {
                CommonUtil.showToast(this, "未获取到票ID")
                return@setOnClickListener
            }
            startActivity(TicketUseRecordActivity.intentFor(this, id))
        }
        tvRefund.setOnClickListener {
            val orderNo = bean?.fromOrderNo
            if (orderNo.isNullOrEmpty()) {
                CommonUtil.showToast(this, "未获取到订单号")
                return@setOnClickListener
            }
            startActivity(DiscountMallOrderDetailActivity.intentForWithNo(this, orderNo))
        }

        tvExplain.setOnClickListener {
            val bean = this.bean
            if (bean == null) {
                ToastUtil.show(this, "未获取到票信息")
                return@setOnClickListener
            }

            // Each query value is URL-encoded, and null times become empty values. A validity of
            // -1 means unlimited, so goodsValidDay 30 gives "30天" and -1 gives "不限天数";
            // goodsValidNum works the same way with "次".
            val url = WebUtil.ipNew + WebUtil.ticketExplain + "?" +
                    "startTime=" + Uri.encode(bean.cardTypeStartTime ?: "") + '&' +
                    "endTime=" + Uri.encode(bean.cardTypeEndTime ?: "") + '&' +
                    "validDay=" + Uri.encode(if(bean.goodsValidDay == -1) "不限天数" else "${bean.goodsValidDay}天") + '&' +
                    "validNum=" + Uri.encode(if(bean.goodsValidNum == -1) "不限次数" else "${bean.goodsValidNum}次") + '&' +
                    "description=" + Uri.encode(bean.lineNames ?: "")


            val intent = Intent(this, BaseWebActivity::class.java)
            intent.putExtra("title", "优惠票规则说明")
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    private fun initData() {
        getDataFromIntent()
        getDataFromNet()
    }

    private fun getDataFromIntent() {
        // A missing extra becomes an empty string, for which Gson returns null, so the toast below
        // is shown and the views stay unfilled.
        val intentData = intent.getStringExtra(INTENT_DATA) ?: ""
        bean = Gson().fromJson(intentData,  MyDiscountTicketBean::class.java)
        val bean = this.bean
        if (bean == null) {
            CommonUtil.showToast(this, "获取信息失败")
            return
        }

        setDataView(bean)
    }

    /**
     * The callback always dismisses the dialog. A non-zero code or an unparseable body only shows
     * a toast and keeps the current bean and views.
     */
    private fun getDataFromNet() {
        progressDialog?.show()
        HttpPush.getInstance()
            .startRequestNew(
                0,
                this,
                RequestBody(),
                WebUtil.ipNew + Constants.getTicketDetail + (bean?.id ?: ""),
                MY_VOLLEY_TAG
            ) {
                progressDialog?.dismiss()
                if (it.code == 0) {
                    val newBean = try {
                        Gson().fromJson<MyDiscountTicketBean>(it.dataJsonStr, object :
                            TypeToken<MyDiscountTicketBean>(){}.type)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    if (newBean == null) {
                        CommonUtil.showToast(this, "解析失败")
                        return@startRequestNew
                    }

                    // The field is stored before the redraw so the click handlers use the
                    // refreshed ticket.
                    this.bean = newBean
                    setDataView(newBean)

                } else {
                    CommonUtil.showToast(this, "获取失败")
                }
            }

    }

    private fun setDataView(bean: MyDiscountTicketBean) {
        tvTitle.text = bean.goodsTitle ?: ""
        tvValidPeriod.text = String.format(Locale.getDefault(), "有效期至：%s", bean.deadLine ?: "")
        tvLine.text = String.format(Locale.getDefault(), "适用线路：%s", bean.lineNames ?: "")

        // Only from == 1 counts as a gifted ticket; every other value is shown as purchased.
        if (bean.from == 1) {
            tvType.text = "赠送票"
            tvGetChannel.text = "赠送"
        } else {
            tvType.text = "购买票"
            tvGetChannel.text = "购买"
        }

        // The refund link appears only for a ticket that is still valid (status "0") and was
        // bought (from == 0).
        if (bean.status == "0" && bean.from == 0) {
            tvRefund.visibility = View.VISIBLE
        } else {
            tvRefund.visibility = View.GONE
        }

        tvTicketNo.text = bean.number
        tvGetTime.text = bean.createTime
        tvSXTime.text = bean.validStartTime
        tvValidTime.text = bean.deadLine
        tvChannelNo.text = bean.fromOrderNo
        tvGoodsTitle.text = bean.goodsTitle
        tvGoodsNo.text = bean.goodsNumber
        tvValidP.text = if (bean.goodsValidDay == -1) "不限天数" else String.format("%s天", bean.goodsValidDay)
        tvUseLine.text = bean.lineNames

        if (bean.status == "0") {
            // Remaining uses are the total minus the used count, e.g. goodsValidNum 10 and usedNum
            // 3 give "7"; -1 means unlimited and gives "无限".
            val surplusNum = if (bean.goodsValidNum == -1) {
                "无限"
            } else {
                (bean.goodsValidNum - bean.usedNum).toString()
            }
            val builder = SpannableStringBuilder("剩余${surplusNum}次")
            // The range 2 until length - 1 covers just the number between the two-character prefix
            // "剩余" and the trailing "次"; for "剩余7次" (length 4) that is [2,3), the "7".
            builder.setSpan(
                RelativeSizeSpan(1.6f),
                2,
                builder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.tab_discount_mall)),
                2,
                builder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // For "剩余7次", start is 4. After appending "\t剩余5天" the length is 9, so the spans below
            // cover [7,8), just the "5".
            val start = builder.length
            // A null remainDay shows "--"; an unlimited validity ignores remainDay and shows "无限".
            val surplusDay = if (bean.goodsValidDay == -1) "无限" else bean.remainDay ?: "--"
            builder.append("\t剩余${surplusDay}天")
            // the highlighted part starts after the tab and the two-character prefix
            builder.setSpan(
                RelativeSizeSpan(1.6f),
                start + 3,
                builder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.tab_discount_mall)),
                start + 3,
                builder.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvLast.text = builder

            tvType.setBackgroundResource(R.drawable.shape_mall_6)
            ivCode.setImageResource(R.mipmap.ic_code)
            btnShow.visibility = View.VISIBLE
            tvO.visibility = View.GONE
            tvReason.visibility = View.GONE

        } else {
            // An invalid ticket shows invalidReason both here and in tvReason, hides the QR button
            // and swaps in the invalid icon.
            tvLast.text = bean.invalidReason
            tvType.setBackgroundResource(R.drawable.shape_c_6)
            ivCode.setImageResource(R.mipmap.ic_invalid)
            btnShow.visibility = View.GONE
            tvO.visibility = View.VISIBLE
            tvReason.visibility = View.VISIBLE

            tvReason.text = bean.invalidReason
        }
    }

    /**
     * Both QR triggers lead here. While a request is pending, the button shows loading and the
     * image is disabled so it cannot start a second request; both are restored in the callback
     * whatever the result.
     */
    private fun getQrCode() {
        val id = bean?.id
        if (id == null) {
            CommonUtil.showToast(this, "未获取到票ID")
            return
        }
        btnShow.showLoading(true)
        ivCode.isEnabled = false
        HttpPush.getInstance()
            .startRequestNew(0, this, RequestBody(), WebUtil.ipNew + Constants.getQrCode + id, MY_VOLLEY_TAG) {
                btnShow.showLoading(false)
                ivCode.isEnabled = true
                if (it.code == 0) {
                    // This local value shadows the ticket field, which stays unchanged. A parse
                    // failure or a missing qr_code ends in the same toast.
                    val bean = try {
                        Gson().fromJson<DiscountQrBean>(it.dataJsonStr, object : TypeToken<DiscountQrBean>(){}.type)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    if (bean?.qr_code == null) {
                        CommonUtil.showToast(this, "获取二维码失败")
                        return@startRequestNew
                    }
                    // The dialog receives both the code string and the ticket id.
                    ShowCodeDialog(this, bean.qr_code, id).show()
                } else {
                    // Prefers the server's message and falls back to the fixed text when it is
                    // null.
                    CommonUtil.showToast(this, it.msg ?: "获取二维码失败")
                }
            }
    }

    /**
     * Each time the stopped activity is shown again, the ticket is reloaded so its status and
     * counts are current.
     */
    override fun onRestart() {
        super.onRestart()
        getDataFromNet()
    }

    override fun onDestroy() {
        // Pending requests are cancelled before super.onDestroy, so their callbacks do not touch
        // views after teardown.
        cancelMyVolleyRequest()
        super.onDestroy()
    }

    companion object {
        private const val INTENT_DATA = "intent_data"
        @JvmStatic
        fun intentFor(context: Context, bean: MyDiscountTicketBean): Intent {
            return Intent(context, MyDiscountTicketDetailActivity::class.java).putExtra(
                INTENT_DATA, Gson().toJson(bean) ?: ""
            )
        }
    }
}
