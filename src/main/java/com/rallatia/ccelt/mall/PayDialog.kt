/*
 * Drives a payment sheet pinned to the bottom of the screen. The user picks Alipay, WeChat or
 * balance, and the choice goes out through OnClickListener.clickPay. The host then calls the show
 * methods, which swap the pay layout for a result layout. The amount and the balance may be set
 * before the views exist; they are kept in fields and applied when onCreate binds the views. Each
 * show() clears the selection and the order number and returns to the pay layout.
 */
package com.rallatia.ccelt.mall

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rallatia.ccelt.R
import com.rallatia.ccelt.views.ProgressButton
import java.math.BigDecimal

class PayDialog(private val activity: Activity, private val clickListener: OnClickListener) :
    Dialog(activity, R.style.TransDialog) {

    companion object {

        /**
         * These values are handed to clickPay; -1 in selectType means no method has been chosen
         * yet.
         */
        const val PAY_TYPE_WECHAT=1
        const val PAY_TYPE_ALI=2
        const val PAY_TYPE_BALANCE=4
    }

    /**
     * Every view field stays null until onCreate runs setView, so each access goes through a safe
     * call.
     */
    private var progressBar: ProgressBar? = null
    private var btnPay: ProgressButton? = null
    private var layoutPay: LinearLayout? = null
    private var layoutResult: LinearLayout? = null
    private var tvResult: TextView? = null
    private var tvDo: TextView? = null
    private var tvCancel: TextView? = null
    private var ivResult: ImageView? = null
    private var tvMoney: TextView? = null

    private var layoutBalance: LinearLayout? = null
    private var tvBalance: TextView? = null
    private var tvCantBalance: TextView? = null

    private var alipayCheck: CheckBox? = null
    private var wechatCheck: CheckBox? = null
    private var balanceCheck: CheckBox? = null

    /**
     * Holds one of the PAY_TYPE constants after a row is tapped; show() resets it to -1, and
     * clickPay receives -1 if the user pays without choosing.
     */
    private var selectType = -1

    /**
     * Kept so an amount set before onCreate still reaches tvMoney, and so setBalanceView can
     * compare it with the balance.
     */
    private var moneyStr = ""
    private var userBalance: BigDecimal? = null
    /**
     * Set by the result views and cleared in show(); tvDo passes it out only while a final result
     * is displayed.
     */
    private var orderNo: String? =null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_pay)

        setView()
        setViewLocation()
        setBalanceView()
    }

    private fun setView() {
        tvMoney = findViewById(R.id.tvMoney)
        tvMoney?.text = moneyStr
        layoutPay = findViewById(R.id.layoutPay)
        layoutResult = findViewById(R.id.layoutResult)
        tvResult = findViewById(R.id.tvResult)
        tvDo = findViewById(R.id.tvDo)
        tvCancel = findViewById(R.id.tvCancel)
        ivResult = findViewById(R.id.ivResult)
        btnPay=findViewById(R.id.btnPay)
        progressBar=findViewById(R.id.myProgressBar)

        layoutBalance=findViewById(R.id.itemBalance)
        tvBalance=findViewById(R.id.tvBalance)
        tvCantBalance=findViewById(R.id.tvCantBalance)

        alipayCheck=findViewById(R.id.check1)
        wechatCheck=findViewById(R.id.check2)
        balanceCheck=findViewById(R.id.check3)

        tvCancel?.setOnClickListener { dismiss() }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        // The three texts checked here are the ones written by showSuccessView and
        // realShowFailView, so only those states report the order number; the query, no-result and
        // pay states fall through to clickDo(null).
        tvDo?.setOnClickListener {
            if(layoutResult?.visibility==View.VISIBLE){
                if(tvResult?.text=="支付成功"){
                    clickListener.clickDo(orderNo)
                    return@setOnClickListener
                }else if(tvResult?.text=="支付失败"){
                    clickListener.clickDo(orderNo)
                    return@setOnClickListener
                }else if(tvResult?.text=="支付关闭"){
                    clickListener.clickDo(orderNo)
                    return@setOnClickListener
                }
            }

            clickListener.clickDo(null)
        }

        btnPay?.setOnClickListener {
            clickListener.clickPay(selectType)
        }

        findViewById<LinearLayout>(R.id.itemAli).setOnClickListener {
            // Exactly one of the three pay method boxes stays checked.
            selectType = PAY_TYPE_ALI
            alipayCheck?.isChecked=true
            wechatCheck?.isChecked=false
            balanceCheck?.isChecked=false
        }

        findViewById<LinearLayout>(R.id.itemWeChat).setOnClickListener {
            selectType = PAY_TYPE_WECHAT
            alipayCheck?.isChecked=false
            wechatCheck?.isChecked=true
            balanceCheck?.isChecked=false
        }

        // This row reacts to taps only while setBalanceView leaves it clickable, that is, while
        // the balance covers the amount.
        layoutBalance?.setOnClickListener {
            selectType= PAY_TYPE_BALANCE
            alipayCheck?.isChecked=false
            wechatCheck?.isChecked=false
            balanceCheck?.isChecked=true
        }
    }

    fun setMoneyText(string: String){
        tvMoney?.text=string
        moneyStr=string
    }

    fun setUserBalance(userBalance:BigDecimal?){
        this.userBalance=userBalance
        setBalanceView()
    }
    private fun setBalanceView(){
        // With no balance set, nothing is shown or changed, so the call from onCreate before
        // setUserBalance does nothing.
        userBalance?:return
        //用户余额
        val money = userBalance!!.divide(BigDecimal(100)).setScale(2)
        tvBalance?.text = String.format("余额支付（余额：%s）", money.toString())
        // The amount text is parsed as a decimal; with a balance of 123.45 and an amount of
        // "150.00", the row becomes unclickable, the warning text shows and the checkbox is
        // hidden.
        if(money<BigDecimal(moneyStr)){
            layoutBalance?.isClickable=false
            tvCantBalance?.visibility=View.VISIBLE
            balanceCheck?.visibility=View.GONE
        }else{
            layoutBalance?.isClickable=true
            tvCantBalance?.visibility=View.GONE

            balanceCheck?.visibility=View.VISIBLE
        }

    }

    fun showSuccessView(orderNo: String){
        this.orderNo=orderNo
        progressBar?.visibility=View.GONE
        layoutPay?.visibility=View.GONE
        layoutResult?.visibility=View.VISIBLE
        tvResult?.text="支付成功"
        tvDo?.text="前往查看"
        tvDo?.visibility=View.VISIBLE
        tvCancel?.visibility=View.GONE
        ivResult?.visibility=View.VISIBLE
        // Returns before loading if the image view was never bound.
        Glide.with(activity).load(R.mipmap.ic_pay_suc).into(ivResult?:return)
    }

    fun showFailView(orderNo: String){
        realShowFailView(orderNo,false)
    }

    fun showOrderCloseView(orderNo: String){
        realShowFailView(orderNo,true)
    }

    /**
     * Shared by the failure and closed states; unlike the success view, it keeps tvCancel visible
     * so the user can dismiss without following the order.
     */
    private fun realShowFailView(orderNo: String,isClose:Boolean){
        this.orderNo=orderNo
        progressBar?.visibility=View.GONE
        layoutPay?.visibility=View.GONE
        layoutResult?.visibility=View.VISIBLE
        if(isClose){
            tvResult?.text="支付关闭"
        }else{
            tvResult?.text="支付失败"
        }

        tvDo?.text="前往查看"
        tvDo?.visibility=View.VISIBLE
        tvCancel?.visibility=View.VISIBLE
        ivResult?.visibility=View.VISIBLE
        Glide.with(activity).load(R.mipmap.ic_no_result).into(ivResult?:return)
    }

    /**
     * Shows the spinner in place of the result image while the host checks the payment; tvDo is
     * hidden, so no result click can be sent meanwhile.
     */
    fun showCheckResultProgress(){
        layoutPay?.visibility=View.GONE
        layoutResult?.visibility=View.VISIBLE
        tvResult?.text="查询中"
        tvDo?.visibility=View.GONE
        tvCancel?.visibility=View.VISIBLE
        ivResult?.visibility=View.GONE
        progressBar?.visibility=View.VISIBLE
    }

    fun showNoResultView(){
        layoutPay?.visibility=View.GONE
        layoutResult?.visibility=View.VISIBLE
        tvResult?.text="未查询到支付结果"
        // Here tvDo serves as a refresh; because this result text is not one of the three final
        // ones, a click sends clickDo(null).
        tvDo?.text="刷新"
        tvDo?.visibility=View.VISIBLE
        tvCancel?.visibility=View.VISIBLE
        ivResult?.visibility=View.VISIBLE
        progressBar?.visibility=View.GONE

        Glide.with(activity).load(R.mipmap.ic_no_result).into(ivResult?:return)
    }

    fun showPayBtnLoading(show:Boolean){
        btnPay?.showLoading(show)
    }

    override fun show() {
        // The super call comes first because the first show() runs onCreate, and only after that
        // are the views bound for the reset below.
        super.show()
        selectType = -1
        alipayCheck?.isChecked=false
        wechatCheck?.isChecked=false
        balanceCheck?.isChecked=false
        orderNo=null

        resetLayout()
    }

    /**
     * Restores the pay layout and also clears any loading state left on the pay button by
     * showPayBtnLoading.
     */
    private fun resetLayout(){
        layoutPay?.visibility=View.VISIBLE
        layoutResult?.visibility=View.GONE
        tvResult?.text = ""
        tvDo?.text = ""
        tvDo?.visibility = View.GONE
        tvCancel?.visibility = View.GONE
        ivResult?.visibility = View.GONE
        progressBar?.visibility=View.GONE
        btnPay?.showLoading(false)
    }

    private fun setViewLocation() {
        val display = activity.windowManager.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        val displayH = dm.heightPixels
        val dialogWindow = window
        // lp is the window's own attribute object; it is edited in place and then passed to
        // onWindowAttributesChanged so the window applies the change.
        val lp = dialogWindow!!.attributes
        lp.x = 0 // 新位置X坐标
        // Offsets the dialog down by the full screen height so it sits at the lower edge, while
        // MATCH_PARENT spans the whole width.
        lp.y = displayH // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        // 这句就是设置dialog横向满屏了。
        onWindowAttributesChanged(lp)
    }


    /**
     * Callbacks to the host: clickPay carries selectType from the pay button, and clickDo carries
     * the order number or null from tvDo.
     */
    interface OnClickListener {

        fun clickDo(orderNo: String?)

        fun clickPay(selectType:Int)
    }
}
