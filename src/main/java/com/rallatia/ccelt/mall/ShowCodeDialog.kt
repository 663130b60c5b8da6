/*
 * Shows a QR code built from codeSrc in a full-width dialog and raises the screen brightness while
 * the dialog is open. onCreate saves the host activity's brightness, draws the first code and sets
 * full brightness. Tapping tvRefresh fetches a new code for ticketId and redraws it through
 * showCode. Requests are tagged with TAG so that dismiss can cancel them, and dismiss also writes
 * the saved brightness back.
 */
package com.rallatia.ccelt.mall

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.Appication.MyApplication
import com.rendaTro.CommonUtil
import com.rendaTro.QrUtil
import com.rendaTro.WebUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.zxing.WriterException
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.DiscountQrBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.util.Mlog
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody

class ShowCodeDialog(
    private val activity: Activity,
    private val codeSrc: String,
    private val ticketId: String
) : Dialog(activity, R.style.TransDialog) {
    private var tvRefresh: TextView? = null
    private var progressBar: ProgressBar? = null
    private var imgCode: ImageView? = null
    /**
     * Holds the brightness to restore on dismiss; onCreate replaces the 180f start value with the
     * activity window's screenBrightness before it is ever read.
     */
    private var defaultLight = 180f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_code)
        // The changed attributes are assigned back to the window so that the full width takes
        // effect.
        window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }
        // This runs before highLight, so the saved value is the activity's own brightness and not
        // the forced 1.0f.
        defaultLight = activity.window.attributes.screenBrightness
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        tvRefresh = findViewById(R.id.tvRefresh)
        progressBar = findViewById(R.id.progressBar)
        imgCode = findViewById(R.id.img_code)
        tvRefresh?.setOnClickListener { getQrCode() }
        showCode(codeSrc)
        highLight()
    }


    private fun getQrCode() {
        // The refresh text is hidden while the request runs, so it cannot be tapped again until a
        // response arrives.
        showProgress(true)
        HttpPush.getInstance().startRequestNew(0, activity, RequestBody(),
            WebUtil.ipNew + Constants.getQrCode + ticketId, TAG) {
            showProgress(false)
            if (it.code == 0) {
                // A malformed body gives null instead of throwing, and then gets the same failure
                // toast as a missing qr_code.
                val bean = try {
                    Gson().fromJson<DiscountQrBean>(
                        it.dataJsonStr, object : TypeToken<DiscountQrBean?>() {}.type
                    )
                } catch (e: JsonSyntaxException) {
                    null
                }
                val codeUrl = bean?.qr_code
                if (codeUrl == null) {
                    CommonUtil.showToast(activity, "获取二维码失败")
                    return@startRequestNew
                }
                showCode(codeUrl)
            } else {
                CommonUtil.showToast(activity, it.msg ?: "获取二维码失败")
            }
        }
    }


    private fun showCode(codeSrc: String) {
        try {
            // On WriterException the previous image stays in place, and the failure is only logged
            // and shown as a toast.
            val bitmap =
                QrUtil.createQRCode(CommonUtil.dp2px(context, 300f), codeSrc)
            imgCode?.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            Mlog.e("showCodeDia", e.message)
            CommonUtil.showToast(context, "生成二维码失败")
        }
    }


    /**
     * 高亮
     */
    private fun highLight() {
        val attributes = window?.attributes
        attributes?.screenBrightness = 1.0f
        window?.attributes = attributes
    }

    /**
     * 恢复默认亮度
     */
    private fun defaultLight() {
        val attributes = window?.attributes
        attributes?.screenBrightness = defaultLight
        window?.attributes = attributes
    }

    private fun showProgress(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
        tvRefresh?.visibility = if (show) View.GONE else View.VISIBLE
    }


    override fun dismiss() {
        // Brightness is restored and tagged requests are cancelled before super.dismiss; a failure
        // while cancelling is only logged, so the dialog still closes.
        defaultLight()
        try {
            MyApplication.getInstance().requestQueue.cancelAll(TAG);
        } catch (e: Exception) {
            Mlog.e("showCodeDia", e.message)
        }
        super.dismiss()
    }

    companion object {
        private const val TAG = "ShowCodeDialog"
    }
}
