/*
 * Shows a discount mall screen with a banner, one tab per goods category backed by a pager of list
 * fragments, and a purchase flow for a chosen item. onCreate and pull-to-refresh both fire the
 * category, banner and balance requests. getDetailData opens a detail dialog whose buy action
 * opens PayDialog. PayDialog choices go through createOrderOrRepayOrder, which either creates an
 * order or repays nowOrderNo, then hands the returned cert to WeChat or Alipay, or goes straight
 * to a status check. Successful or uncertain payment outcomes end in checkPayResult, which reads
 * nowOrderNo, so an order response must have set that field before it runs.
 */
package com.rallatia.ccelt.mall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.bean.QrAcountBean
import com.bumptech.glide.Glide
import com.jalveDex.BaseWebActivity
import com.jalveDex.Mlog
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.melrotra.TokenSavemanager
import com.example.qrbus.dialog.KeyPayDialog
import com.example.qrbus.util.QrConstant
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.bean.CheckPayResultBean
import com.rallatia.ccelt.mall.bean.DiscountBannerBean
import com.rallatia.ccelt.mall.bean.DiscountDetailBean
import com.rallatia.ccelt.mall.bean.GoodsTypeBean
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.login.Login
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.youth.banner.loader.ImageLoader
import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_discount_mall.*
import net.sourceforge.simcpux.payManager.PayManager
import net.sourceforge.simcpux.payManager.PayModel
import net.sourceforge.simcpux.payResult.PayResult
import org.json.JSONException
import org.json.JSONObject

class DiscountMallActivity : XBaseActivity() {

    private var keyPayDialog: KeyPayDialog? = null
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Carries Alipay results from the worker thread back to the main thread.
     */
    private var mHandler: MyHandler? = null

    private var discountMallDialog: DiscountMallDialog? = null
    private var moreDialog: DiscountMallMoreDialog? = null

    /**
     * Built once in initPayDialog and reused. Its dismiss listener clears nowOrderNo, so closing
     * the dialog makes the next purchase create a fresh order.
     */
    private var payDialog: PayDialog? = null
    /**
     * Stays null until a balance response with account status "1" arrives. The value is the
     * balance minus the pending deduction, and it is handed to PayDialog as is, null included.
     */
    private var userBalance: BigDecimal? = null //用户余额
    /**
     * The banner is given this same list instance, and the banner click listener indexes into it,
     * so it must mirror what the banner shows.
     */
    private val imgList = ArrayList<DiscountBannerBean>()

    private var showNowGoodsId = "" //弹出详情时选中的商品id
    /**
     * A non-empty value means an order already exists for this dialog session.
     * createOrderOrRepayOrder then repays it instead of creating another, and checkPayResult
     * queries it.
     */
    private var nowOrderNo = "" //现有订单

    /**
     * False while the user drags the banner or the category pager. The app bar listener then
     * leaves refresh disabled, so a horizontal swipe cannot start a pull-to-refresh.
     */
    private var canSet = true

    /**
     * Cleared after the first successful category load, so the jump to the requested tab happens
     * once and not on every pull-to-refresh.
     */
    private var isFirstJump = true //是否首次进入要跳转到对应tab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_mall)

        // Created before any request is sent, so an Alipay result always has a handler to reach.
        mHandler = MyHandler(this)
        initTop()
        initPayDialog()
        setView()

        // Shows the refresh spinner for the initial load. Only the category callback turns it off,
        // whatever its result code.
        refreshLayout.isRefreshing = true

        getMallType()
        getBannerData()
        getUserAccountInfo() //获取用户余额
    }

    private fun setView() {
        progressDialog = CustomProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }

        // Menu indices 0, 1 and 2 open the ticket, order and travel record screens. Any other
        // index does nothing.
        moreDialog = DiscountMallMoreDialog(this){
            when(it){
                0 -> startActivity(Intent(this@DiscountMallActivity, MyDiscountTicketActivity::class.java))
                1 -> startActivity(Intent(this@DiscountMallActivity, DiscountMallOrderActivity::class.java))
                2 -> startActivity(Intent(this@DiscountMallActivity, MyTravelRecordActivity::class.java))
            }
        }

        top_title.text = "优惠商城"

        // The offset i is 0 when the app bar is fully expanded and negative as it collapses.
        // Refresh is therefore allowed only at the top, and only while no horizontal drag is
        // active.
        layoutAppBar.addOnOffsetChangedListener { _, i ->
            if(canSet){
                refreshLayout?.isEnabled = i>=0
            }
        }

        refreshLayout.setOnRefreshListener {
            getMallType()
            getBannerData()
            getUserAccountInfo() //获取用户余额
        }

        fabMore.setOnClickListener { moreDialog?.show() }

        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imgList)
        // State 1 is dragging and 0 is idle. Settling (2) changes neither flag, so refresh stays
        // off until the page comes to rest.
        banner.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                when(state){
                    0 -> {
                        refreshLayout?.isEnabled = true
                        canSet = true
                    }
                    1 -> {
                        refreshLayout?.isEnabled = false
                        canSet = false
                    }
                    else -> {}
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })

        // Applies the same rule as the banner listener, here to the category pager.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    0 -> {
                        refreshLayout?.isEnabled = true
                        canSet = true
                    }
                    1 -> {
                        refreshLayout?.isEnabled = false
                        canSet = false
                    }
                    else -> {}
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })

        // An index past the end of imgList is logged and leaves url empty, so the click is
        // ignored. When there is a url, a user with no stored id is sent to login instead of the
        // web page.
        banner.setOnBannerListener {
            var url = ""
            try {
                url = imgList[it].url ?: ""
            }catch (e: java.lang.IndexOutOfBoundsException){
                Mlog.e("DiscountMallAct-banner", e.message)
            }
            if(!TextUtils.isEmpty(url)){
                if(TextUtils.isEmpty(TokenSavemanager.userId())){
                    startActivity(Intent(this, Login::class.java))
                }else {
                    val intent = Intent(this, BaseWebActivity::class.java)
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            }
        }
        banner.start()
    }

    /**
     * Maps PayDialog selection codes to order payType values: 1 becomes 0, 2 becomes 1, and 4
     * takes the password path, which sends 3.
     */
    private fun initPayDialog(){
        payDialog= PayDialog(this, object : PayDialog.OnClickListener {
            override fun clickPay(selectType: Int) {
                when(selectType) {
                    1 -> createOrderOrRepayOrder(showNowGoodsId, 0)//微信
                    2 -> createOrderOrRepayOrder(showNowGoodsId, 1)//支付宝
                    4 -> showPasswordDialog() //密码支付
                    else -> CommonUtil.showToast(this@DiscountMallActivity, "请选择支付方式")
                }
            }
            // A null order number asks for the payment status again. A non-null one closes the
            // dialog and opens that order's detail screen.
            override fun clickDo(orderNo: String?) {
                if(null == orderNo) {
                    checkPayResult()
                }else{
                    payDialog?.dismiss()
                    startActivity(DiscountMallOrderDetailActivity.intentForWithNo(this@DiscountMallActivity, orderNo))
                }
            }
        })

        payDialog?.setOnDismissListener {
            nowOrderNo = ""
        }

    }

    /**
     * The keypad dialog is created once, together with its listener, and later opens only clear
     * the previous entry. On completion the PIN is AES-encrypted through CommonUtil before
     * sending, and the goods id used is the one saved by getDetailData.
     */
    private fun showPasswordDialog() {
        if(keyPayDialog == null) {
            keyPayDialog = KeyPayDialog(this)
            keyPayDialog?.setComPleteOnclickListener{
                keyPayDialog?.dismiss()
                val encodePin= CommonUtil.encryptAES(it, "AES_KEY_16_CHARS")
                createOrderOrRepayOrder(showNowGoodsId, 3, encodePin)
            }
        }else{
            keyPayDialog?.clearPassWord()
        }
        keyPayDialog?.show()
    }

    /**
     * 获取优惠商城商品类型
     */
    private fun getMallType() {
        // The size 50 and current 1 parameters request the first page of at most 50 categories.
        val requestBody = RequestBody()
        requestBody.isShowProgress = false//不显示
        requestBody.isPrintResult = true
        val urlParam = HashMap<String, String>()
        urlParam["size"] = "50"
        urlParam["current"] = "1"
        val url = HttpPush.transToRealGetUrl(Constants.getGoodsType, urlParam)
        HttpPush.getInstance().startRequestNew(0, this@DiscountMallActivity, requestBody, url, MY_VOLLEY_TAG) { responseBody ->
            refreshLayout.isRefreshing = false
            if(responseBody.code == 0){
                val tList: PageListBean<GoodsTypeBean>? = try {
                    Gson().fromJson(responseBody.dataJsonStr, object : TypeToken<PageListBean<GoodsTypeBean>>() {}.type)
                }catch (e:JsonSyntaxException){
                    null
                }
                if(tList == null){
                    CommonUtil.showToast(this@DiscountMallActivity, "解析失败")
                    return@startRequestNew
                }
                // A synthetic "全部" category with an empty id goes first. Pager position 0
                // therefore lists all goods, and the real categories shift up by one.
                val records = tList.records
                val allBean = GoodsTypeBean().apply {
                    name = "全部"
                    id = ""
                }
                records.add(0, allBean)

                // A new adapter is built on every successful load, and each page fragment is
                // created from the category id at its position.
                viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return DiscountMallDataFragment.newInstance(records[position].id, MY_VOLLEY_TAG)
                    }

                    override fun getCount() = records.size

                    override fun getPageTitle(position: Int): CharSequence? {
                        return records[position].name
                    }
                }

                // Tab sizes are given in dp and converted to pixels, while the text size goes the
                // other way, from a pixel dimension to dp.
                tabLayout.setViewHeight(CommonUtil.dp2px(this, 35f))
                tabLayout.setBottomLineWidth(CommonUtil.dp2px(this, 15f))
                tabLayout.setBottomLineHeight(CommonUtil.dp2px(this, 3f))
                tabLayout.setItemInnerPaddingLeft(CommonUtil.dp2px(this, 6f))
                tabLayout.setItemInnerPaddingRight(CommonUtil.dp2px(this, 6f))
                tabLayout.setBottomLineHeightBgResId(R.color.tab_discount_mall)
                tabLayout.setmTextColorSelect(ContextCompat.getColor(this, R.color.tab_discount_mall))
                tabLayout.setmTextColorUnSelect(ContextCompat.getColor(this, R.color.black))
                tabLayout.setTextSize(CommonUtil.px2dp(this, resources.getDimension(R.dimen.font_big)))
                tabLayout.setupWithViewPager(viewPager)

                //是否跳转到指定位置
                if(isFirstJump){
                    // The flag is cleared before the search, so a jump id that is not found is
                    // never retried on a later refresh.
                    isFirstJump = false
                    val jumpId = intent.getStringExtra(INTENT_JUMP_ID) ?: ""
                    if(jumpId.isNotEmpty()){
                        //查找其对应位置
                        for (i in 0..records.size-1){
                            if(records[i].id == jumpId){
                                viewPager.currentItem = i
                                break
                            }
                        }
                    }
                }
            }else{
                CommonUtil.showToast(this@DiscountMallActivity, responseBody.msg ?: "获取失败")
            }
        }
    }

    /**
     * 获取顶部banner数据
     */
    private fun getBannerData() {
        // The callback dismisses this progress dialog. On a non-zero code nothing else changes.
        progressDialog?.show()
        val requestBody = RequestBody()
        requestBody.isShowProgress = false//不显示
        requestBody.isPrintResult = true
        val urlParam = HashMap<String, String>()
        urlParam["status"] = "1"
        val url = HttpPush.transToRealGetUrl(Constants.getBanner, urlParam)
        HttpPush.getInstance().startRequestNew(0, this@DiscountMallActivity, requestBody, url, MY_VOLLEY_TAG) { responseBody ->
            progressDialog?.dismiss()
            if(responseBody.code == 0) {
                val bannerList: List<DiscountBannerBean>? = try {
                    Gson().fromJson<PageListBean<DiscountBannerBean>>(responseBody.dataJsonStr, object : TypeToken<PageListBean<DiscountBannerBean>>() {}.type)
                }catch (e:JsonSyntaxException){
                    null
                }?.records
                // A parse failure or missing records leaves the current banners in place.
                if(bannerList == null) return@startRequestNew
                // imgList is refilled before banner.update, so click indices match the new images.
                imgList.clear()
                imgList.addAll(bannerList)
                banner.update(bannerList)
            }
        }
    }

    /**
     * 获取用户余额
     */
    private fun getUserAccountInfo() {
        // This endpoint reports success as code 1, unlike the mall endpoints, which use 0.
        val qrRequestBody = RequestBody()
        qrRequestBody.setParam("id", TokenSavemanager.userId())
        qrRequestBody.isPrintRequest = true
        qrRequestBody.isPrintResult = true
        qrRequestBody.isShowProgress = false
        val url = WebUtil.newUrl + QrConstant.getBalance
        HttpPush.getInstance().startRequest(this, qrRequestBody, url){
            if (it.code == 1) {
                // userBalance keeps its previous value in each of these cases: an absent or empty
                // account entry, a failed bean conversion, a status other than "1", or a missing
                // balance or notPay.
                val `object` = it.map["account"]
                if (`object` != null) {
                    if (`object` != "") {
                        val qrAcountBean = it.dataToBean(QrAcountBean::class.java)
                                ?: return@startRequest
                        if ("1" == qrAcountBean.account?.status) {
                            val accountBalance = qrAcountBean.account?.balance
                                    ?: return@startRequest //账户余额
                            val notPay = qrAcountBean.account?.notPay
                                    ?: return@startRequest //待扣除金额
                            // Example: a balance of 50 and a notPay of 12 give 38.
                            userBalance = BigDecimal(accountBalance - notPay)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取商品详情，显示提示弹窗
     */
    fun getDetailData(id:String) {
        // Stored before the request so the payment callbacks know which goods to order, even if
        // this request fails.
        showNowGoodsId = id
        showProgressDialog(true)
        HttpPush.getInstance().startRequestNew(0, this@DiscountMallActivity, RequestBody(), WebUtil.ipNew + Constants.getGoodsDetail + showNowGoodsId, MY_VOLLEY_TAG) { responseBody ->
            showProgressDialog(false)
            if(responseBody.code == 0){
                val b : DiscountDetailBean? = try {
                    Gson().fromJson<DiscountDetailBean>(responseBody.dataJsonStr, object : TypeToken<DiscountDetailBean>() {}.type)
                }catch (e: JsonSyntaxException){
                    Mlog.e("DiscountMDataFrag", e.message)
                    null
                }
                if(b == null){
                    CommonUtil.showToast(this@DiscountMallActivity, "解析失败")
                    return@startRequestNew
                }
                // A new detail dialog is built on each call. Its buy action rebuilds PayDialog if
                // needed, then fills in the price and balance.
                discountMallDialog = DiscountMallDialog(this@DiscountMallActivity, b) {
                    if(payDialog == null) {
                        initPayDialog()
                    }
                    // actualPrice is in cents. For example, "1250" divided by 100 gives 12.5,
                    // which shows as "12.50" at scale 2; a null price shows "0.00".
                    val money = BigDecimal(b.actualPrice ?: "0").divide(BigDecimal(100)).setScale(2)
                    payDialog?.setMoneyText(money.toString())
                    payDialog?.setUserBalance(userBalance)
                    payDialog?.show()
                }
                discountMallDialog?.show()
            }else{
                CommonUtil.showToast(this@DiscountMallActivity, responseBody.msg ?: "获取详情失败")
            }
        }
    }

    /**
     * Decides by nowOrderNo alone. When it is set, spuId is not checked and the existing order is
     * repaid with the new payType and password.
     */
    private fun createOrderOrRepayOrder(spuId: String?, payType: Int, password: String? = null){
        if (nowOrderNo != ""){
            rePay(payType, password)
            Mlog.d("DiscountMallActivity", "repay")
        }else {
            if(spuId == null){
                CommonUtil.showToast(this, "商品id为空")
                return
            }
            createOrder(spuId, payType, password)
            Mlog.d("DiscountMallActivity", "createNew")
        }
    }

    /**
     * 创建订单
     * @param payType 支付类型 0微信 1支付宝 3密码支付
     */
    private fun createOrder(spuId: String, payType:Int, password:String?) {
        // The password parameter is added only when non-null, which happens only on the keypad
        // path.
        val requestBody = RequestBody()
        requestBody.setParam("spuId", spuId)
        requestBody.setParam("payType", payType)
        if(password != null)
            requestBody.setParam("password", password)
        // The pay button keeps loading until a WeChat launch, an Alipay result, a failure or a
        // parse error turns it off. On the password path, PayDialog's result views take over.
        payDialog?.showPayBtnLoading(true)
        HttpPush.getInstance().startRequestNew(1, this@DiscountMallActivity, requestBody,WebUtil.ipNew + Constants.createDiscountOrder,
                MY_VOLLEY_TAG){ responseBody ->
            if (responseBody.code == 0) {
                val dataJsonStr = responseBody.dataJsonStr
                val sign: String
                try {
                    val jsonObject = JSONObject(dataJsonStr)
                    // A cert that arrives as a string is passed as is, and one that arrives as an
                    // object is serialized to JSON text. Any other type, or no cert at all, gives
                    // an empty sign.
                    sign = if (jsonObject.has("cert")) {
                        if (jsonObject.get("cert") is String) {
                            jsonObject.getString("cert")
                        } else if (jsonObject.get("cert") is JSONObject) {
                            jsonObject.getJSONObject("cert").toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    // Stored so that a retry repays this order and checkPayResult can query it. A
                    // missing or non-string value keeps the previous number.
                    if (jsonObject.has("orderNo") && jsonObject.get("orderNo") is String) {
                        nowOrderNo = jsonObject.getString("orderNo")
                    }

                } catch (e: JSONException) {
                    CommonUtil.showToast(this@DiscountMallActivity, "解析失败")
                    payDialog?.showPayBtnLoading(false)
                    Mlog.e("DiscountMallActivity", e.message)
                    return@startRequestNew
                }

                // payType 3 has no external payment step, so the status is checked at once. Any
                // other value starts nothing.
                when(payType){
                    0 -> {
                        PayManager.getInstance().startPay(this@DiscountMallActivity, PayModel.WeChat, sign, PayManager.PAGE_CODE_DIS_MALL)
                        payDialog?.showPayBtnLoading(false)
                    }
                    1 -> startAliPay(sign)
                    3 -> checkPayResult()
                }
            } else {
                CommonUtil.showToast(this@DiscountMallActivity, responseBody.msg ?: "下单失败")
                payDialog?.showPayBtnLoading(false)
            }
        }
    }

    /**
     * 再次支付
     */
    private fun rePay(payType: Int, password: String?) {
        // Uses the same request shape and response handling as createOrder, but is keyed by
        // nowOrderNo instead of spuId and sent to the repay endpoint. The response may replace
        // nowOrderNo.
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", nowOrderNo)
        requestBody.setParam("payType", payType)
        if(password != null)
            requestBody.setParam("password", password)
        payDialog?.showPayBtnLoading(true)
        HttpPush.getInstance().startRequestNew(1, this@DiscountMallActivity,requestBody,WebUtil.ipNew + Constants.rePayDiscountOrder,
                MY_VOLLEY_TAG){ responseBody ->
            if (responseBody.code == 0) {
                val dataJsonStr = responseBody.dataJsonStr
                val sign: String
                try {
                    val jsonObject = JSONObject(dataJsonStr)
                    sign = if (jsonObject.has("cert")) {
                        if (jsonObject.get("cert") is String) {
                            jsonObject.getString("cert")
                        } else if (jsonObject.get("cert") is JSONObject) {
                            jsonObject.getJSONObject("cert").toString()
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    if (jsonObject.has("orderNo") && jsonObject.get("orderNo") is String) {
                        nowOrderNo = jsonObject.getString("orderNo")
                    }

                } catch (e: JSONException) {
                    CommonUtil.showToast(this@DiscountMallActivity, "解析失败")
                    payDialog?.showPayBtnLoading(false)
                    Mlog.e("DiscountMallActivity", e.message)
                    return@startRequestNew
                }

                when(payType){
                    0 -> {
                        PayManager.getInstance().startPay(this@DiscountMallActivity, PayModel.WeChat, sign, PayManager.PAGE_CODE_DIS_MALL)
                        payDialog?.showPayBtnLoading(false)
                    }
                    1 -> startAliPay(sign)
                    3 -> checkPayResult()
                }
            } else {
                CommonUtil.showToast(this@DiscountMallActivity, responseBody.msg ?: "下单失败")
                payDialog?.showPayBtnLoading(false)
            }
        }
    }

    /**
     * 检验支付结果
     */
    private fun checkPayResult() {

        // Switches PayDialog to its checking state before the request; the view shown next depends
        // on the order status.
        payDialog?.showCheckResultProgress()
        val requestBody = RequestBody()
        requestBody.setParam("orderNo", nowOrderNo)
        HttpPush.getInstance().startRequestNew(1, this@DiscountMallActivity, requestBody, WebUtil.ipNew + Constants.checkPayResult,
                MY_VOLLEY_TAG){ responseBody ->
            if (responseBody.code == 0) {
                val b : CheckPayResultBean? = try {
                    Gson().fromJson<CheckPayResultBean>(responseBody.dataJsonStr, object : TypeToken<CheckPayResultBean>() {}.type)
                }catch (e: JsonSyntaxException){
                    Mlog.e("DiscountMDataFrag", e.message)
                    null
                }
                if(b == null){
                    CommonUtil.showToast(this@DiscountMallActivity, "解析失败")
                    payDialog?.showPayBtnLoading(false)
                    return@startRequestNew
                }
                // Statuses 0 and 1 show the no-result view, as a non-zero response code does. Any
                // status outside 0 to 4 leaves the dialog in its checking state.
                when(b.status) {
                    0 -> payDialog?.showNoResultView()
                    1 -> payDialog?.showNoResultView()
                    2 -> payDialog?.showOrderCloseView(b.orderNo)//已关闭
                    3 -> { //已支付
                        payDialog?.showSuccessView(b.orderNo)
                        // An order paid by password (payType "3") reloads the balance, since the
                        // money came from the account.
                        if(b.payType == "3"){
                            getUserAccountInfo()
                        }
                    }
                    4 -> payDialog?.showFailView(b.orderNo)//支付失败
                }
            }else {
                payDialog?.showNoResultView()
            }
        }
    }

    private fun showProgressDialog(isShow : Boolean){
        if (isShow) progressDialog?.show()
        else progressDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        banner.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        banner.stopAutoPlay()
    }

    /**
     * Drops queued handler messages so a late Alipay result is not delivered, and cancels this
     * screen's pending requests through the base class.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        cancelMyVolleyRequest()
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * WeChat results arrive as a new intent with a code extra, and a missing extra reads as -10.
     * Code 0 checks the status, -2 reports a cancel, and any other code only stops the button
     * loading.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val code = intent?.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, -10) ?: return
        payDialog?.showPayBtnLoading(false)
        when (code) {
            0 -> checkPayResult()
            -2 -> CommonUtil.showToast(this, "取消支付")
        }
    }

    /**
     * 支付宝支付方法
     *
     * @param orderInfo 订单信息
     */
    private fun startAliPay(orderInfo: String) {
        // payV2 runs on a new thread, and its result map is posted to MyHandler so that handleMsg
        // runs on the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this@DiscountMallActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler?.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive. Messages that arrive
     * after the activity is collected are dropped.
     */
    private class MyHandler(activity: DiscountMallActivity) : Handler() {
        private val mActivity: WeakReference<DiscountMallActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivity.get() ?: return
            activity.handleMsg(msg)
        }
    }

    /**
     * Public so that MyHandler can call it. Success, processing and unknown Alipay codes all go to
     * the server status check; the other codes only show a toast. A null result only stops the
     * button loading.
     */
    fun handleMsg(msg:Message){
        when (msg.what) {
            SDK_PAY_FLAG -> {
                payDialog?.showPayBtnLoading(false)
                if (msg.obj == null) return
                val payResult = PayResult(msg.obj as Map<String, String>)

                when (payResult.resultStatus){
                    "9000" /*订单支付成功*/ ->
                        checkPayResult()
                    "4000" /*订单支付失败*/ ->
                        CommonUtil.showToast(this, "支付失败")
                    "5000" /*重复请求*/ ->
                        CommonUtil.showToast(this, "重复请求")
                    "6001" /*用户中途取消*/ ->
                        CommonUtil.showToast(this, "取消支付")
                    "6002" /*网络连接出错*/ ->
                        CommonUtil.showToast(this, "网络连接出错")
                    "6004" /*支付结果未知*/ ->
                        checkPayResult()
                    "8000" /*正在处理中*/ ->
                        checkPayResult()
                    else -> CommonUtil.showToast(this, "未知状态")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Loads only DiscountBannerBean items, adding the image host in front of picUrl. Other types
     * and null views are skipped, and a failed load shows the default banner.
     */
    class GlideImageLoader : ImageLoader(){
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            if(context == null || imageView ==null) return
            if(path is DiscountBannerBean){
                val url = WebUtil.imageIpNew + path.picUrl
                Glide.with(context)
                        .load(url)
                        .error(R.mipmap.main_banner_default)
                        .into(imageView)
            }
        }
    }

    companion object{
        private const val SDK_PAY_FLAG = 1
        private const val INTENT_JUMP_ID = "intent_jump_id"
        /**
         * An empty jumpId, the default, opens the screen on the "全部" tab.
         */
        fun intentFor(context: Context, jumpId:String = "") =
                Intent(context, DiscountMallActivity::class.java).putExtra(INTENT_JUMP_ID, jumpId)
    }
}
