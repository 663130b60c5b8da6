/*
 * Lets a signed-in user close their account. A confirmation dialog starts a request that carries
 * the stored user id, and the response decides the outcome. The progress dialog built in setView
 * is shown before the request, hidden when the response arrives and dismissed in onDestroy. The
 * response data is parsed into three clear flags, and the first false flag blocks closure with its
 * own message. Only code 1 with no false flag clears the token and user info, posts a LoginMessage
 * and finishes the screen.
 */
package com.rallatia.userModle.setModle

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button

import com.jalveDex.Mlog
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.melrotra.TokenSavemanager
import com.melrotra.UserInfoManager
import com.ralneDex.message.LoginMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rallatia.userModle.setModle.bean.CancelAccountBean
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rentarex.ResponseBody.ResponseBody

import org.greenrobot.eventbus.EventBus

class LogoutAccountActivity : XBaseActivity() {
    /**
     * Stays null until setView runs, so every use goes through a null-safe call.
     */
    private var progressDialog: CustomProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_account)
        initTop()
        setView()

    }

    /**
     * Must run after setContentView, because it reads the title view and the button from the
     * inflated layout.
     */
    private fun setView() {
        top_title.text = "账户注销"
        progressDialog = CustomProgressDialog(this)
        // A touch outside does not close the progress dialog, but the back key can.
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(true)

        // cancelAccount is reached only from the dialog's positive button, so the user always
        // confirms before anything is sent.
        findViewById<Button>(R.id.button).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("注销账号后，所有账户信息将无法恢复，请确认是否注销？")
                .setPositiveButton("确定") { dialog, _ ->
                    cancelAccount()
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun cancelAccount() {
        val userId = TokenSavemanager.userId()
        if (userId.isNullOrEmpty()) {
            CommonUtil.showToast(this, "未登录")
            return
        }
        progressDialog?.show()
        val body = RequestBody()
        body.setParam("userId", userId)
        // isCheck is always sent as false from this screen.
        body.setParam("isCheck", false)
        // Posts to WebUtil.newUrl plus Constants.userCancel, and the lambda handles the response
        // when it arrives.
        HttpPush.getInstance().startRequestNew(1,
            this,
            body,
            WebUtil.newUrl + Constants.userCancel,
            MY_VOLLEY_TAG) { body: ResponseBody ->
                progressDialog?.hide()
                // Parsing happens before the code is checked, so the flags can be reported on
                // success and on failure. Malformed JSON is logged and gives null instead of
                // throwing.
                val bean: CancelAccountBean? = try {
                    Gson().fromJson<CancelAccountBean>(body.dataJsonStr, object : TypeToken<CancelAccountBean>() {}.type)
                } catch (e: JsonSyntaxException) {
                    Mlog.e("LogoutAccountAct", e.message)
                    null
                }
                // Example: code 1 with isAccountClear true and isCreditClear false shows the
                // credit-order message and leaves the user signed in. A null flag is not equal to
                // false, so it never blocks.
                when (body.code) {
                    1 -> {
                        if (bean == null) {
                            CommonUtil.showToast(this, "解析失败")
                            return@startRequestNew
                        }
                        // The checks run in a fixed order of balance, credit orders, then recent
                        // QR generation, and only the first failing one is shown.
                        if (bean.isAccountClear == false) {
                            CommonUtil.showToast(this, "账户存在余额，请先提现后再申请注销。")
                            return@startRequestNew
                        }
                        if (bean.isCreditClear == false) {
                            CommonUtil.showToast(this, "有信用卡乘车订单未结清，请结清后再申请注销。")
                            return@startRequestNew
                        }
                        if (bean.isGenQrcodeLatestClear == false) {
                            CommonUtil.showToast(this, "检测到最近有生码操作，考虑到交易延迟上传，请于一段时间后重试操作。")
                            return@startRequestNew
                        }
                        CommonUtil.showToast(this, "注销成功")
                        // Local session data is cleared only after all three flags pass. The
                        // LoginMessage is then posted to EventBus subscribers before the screen
                        // closes.
                        TokenSavemanager.clean()
                        UserInfoManager.clean()
                        EventBus.getDefault().post(LoginMessage())
                        finish()
                    }

                    else -> {
                        // On any other code, the first false flag's message shows if one parsed.
                        // Otherwise the server message shows, falling back to a generic failure
                        // message.
                        if (bean == null) {
                            CommonUtil.showToast(this, body.msg ?: "注销失败")
                        } else {
                            if (bean.isAccountClear == false) {
                                CommonUtil.showToast(this, "账户存在余额，请先提现后再申请注销。")
                                return@startRequestNew
                            }
                            if (bean.isCreditClear == false) {
                                CommonUtil.showToast(this, "有信用卡乘车订单未结清，请结清后再申请注销。")
                                return@startRequestNew
                            }
                            if (bean.isGenQrcodeLatestClear == false) {
                                CommonUtil.showToast(this, "检测到最近有生码操作，考虑到交易延迟上传，请于一段时间后重试操作。")
                                return@startRequestNew
                            }
                            CommonUtil.showToast(this, body.msg ?: "注销失败")
                        }
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The response can arrive late, so the dialog is dismissed here.
        progressDialog?.dismiss()
    }
}
