/*
 * Builds a home-screen tab that links its tiles to other screens, fills a banner carousel and a
 * stored splash-ad setting from the server, and rotates news headlines in a TextSwitcher.
 * onCreateView inflates the layout once and keeps it in rootView, so the listeners set by initView
 * stay attached when the view is recreated. onLazyLoad sends two requests: getBanner fills the
 * XBanner and updates the ad values in Configure, and getdata fills textSwitchContent, builds the
 * slide animations and starts a main-thread Handler loop. The Runnable made in onCreate calls
 * nextView and reposts itself until stop removes it. Several tiles check TokenSavemanager.userId
 * first and send a signed-out user to Login.
 */
package com.rallatia.ccelt

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat

import com.Appication.Configure
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jalveDex.BaseWebActivity
import com.jalveDex.ToastUtil
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.melrotra.TokenSavemanager
import com.example.takephoto.activity.PHMainActivity
import com.rallatia.ccelt.bean.MainBannerBean
import com.rallatia.ccelt.bean.MainNewBean
import com.rallatia.ccelt.mall.DiscountMallActivity
import com.rallatia.ccelt.mall.MyDiscountTicketActivity
import com.rallatia.ccelt.utils.Constants
import com.rallatia.mapModle.page.waitBus.WaitMapActivity
import com.rallatia.operationModle.auxiliary.util.IosDialog
import com.rallatia.operationModle.custom__bus.passenger_flow.PassengerFlowActivity
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity
import com.rallatia.operationModle.oneCardModle.OneCardListActivity
import com.rallatia.userModle.MessageTypeActivity
import com.login.Login
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rentarex.ResponseBody.ResponseBody
import com.stx.xhb.androidx.XBanner

import java.util.ArrayList

/**
 * The headline ticker state (marker, textSwitchContent, task, handler) lives in fields, and
 * handler uses the main looper, so nextView can change views directly from the posted task.
 */
class ELifeFragment : BaseFragment() {

    companion object {
        /**
         * Returns a new fragment with no arguments, so nothing is passed in through a Bundle.
         */
        fun newInstance(): ELifeFragment {
            return ELifeFragment()
        }
    }

    /**
     * Null until the first onCreateView and reused afterwards; initView and nextView read it with
     * !!, so they rely on that first inflate having happened.
     */
    private var rootView: View? = null
    /**
     * Both sets stay null until createAnimation runs from getdata's success path.
     */
    private var OutAnimationSet: AnimationSet? = null
    private var InAnimationSet: AnimationSet? = null
    /**
     * Index into textSwitchContent of the headline on screen; it starts at 0 because getdata shows
     * entry 0 first.
     */
    private var marker = 0
    /**
     * Reused across getBanner responses, with its type and data overwritten on each success.
     */
    private var mainBannerBean = MainBannerBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //让文字内容自己滚动起来的代码
        task = Runnable {
            nextView()
            handler.postDelayed(task, delayTime * 2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The first call inflates the layout and wires the listeners. Later calls return the same
        // tree, but first detach it from its old parent, because adding a View that already has a
        // parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.e_life_layout, container, false)
            initView()
        } else {
            if (rootView?.parent != null && rootView?.parent is ViewGroup) {
                val parent = rootView?.parent as ViewGroup
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    fun initView() {
        // The QR screen opens only when a user id is stored; otherwise the user goes to Login.
        rootView!!.findViewById<TextView>(R.id.bus_qr).setOnClickListener { v ->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                val intent = Intent()
                intent.setClass(requireContext(), QrShowActivity::class.java)
                startActivity(intent)
            } else {
                //未登录
                login()
            }
        }
        // This tile has no sign-in check. It passes the lambda that opens OneCardListActivity, a
        // message resource and the two storage permissions to the host's checkPermission; the cast
        // throws ClassCastException if the host is not MainActivity.
        rootView!!.findViewById<TextView>(R.id.bus_card).setOnClickListener { v ->
            (activity as MainActivity).checkPermission(
                {
                    val intent = Intent()
                    intent.setClass(requireContext(), OneCardListActivity::class.java)
                    startActivity(intent)
                }, R.string.stronge_one_card,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        rootView!!.findViewById<TextView>(R.id.bus_customized).setOnClickListener { v ->
            if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                login()
            } else {
                // gotoMiniprogress returns false when the hand-off fails, and the user then sees a
                // toast.
                if (!Constants.gotoMiniprogress(activity)) {//跳转失败
                    CommonUtil.showToast(requireContext(), "跳转微信小程序失败")
                }
            }
        }
        rootView!!.findViewById<TextView>(R.id.tv_yhp).setOnClickListener { v->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                // A signed-in user with a null or empty new-platform token first gets one from
                // MainActivity.getNewPlatToken; success opens MyDiscountTicketActivity and failure
                // shows a service-unavailable toast. If a token is already present, the screen
                // opens directly.
                var newTonken = TokenSavemanager.getNewToken().getToken()
                if (newTonken == null || newTonken.equals(""))
                {//新账户不存在的情况
                    (requireActivity() as MainActivity).getNewPlatToken(
                        true,
                        object : MainActivity.IGetNewTokenCallBack {
                            override fun onSuccess() {
                                //到服务列表
                                startActivity(
                                    Intent(
                                        activity,
                                        MyDiscountTicketActivity::class.java
                                    )
                                )
                            }

                            override fun onFail() {
                                CommonUtil.showToast(requireContext(),"服务不可用，请稍后再试")
                            }
                        })
                }else{
                    //到服务列表
                    startActivity(Intent(activity, MyDiscountTicketActivity::class.java))
                }



            }else{
                //未登录
                login()
            }
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_switch).setOnClickListener { v ->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                // Same token flow as tv_yhp, but each success path opens the discount mall with a
                // fixed jump id instead of the ticket list.
                var newTonken = TokenSavemanager.getNewToken().getToken()
                if (newTonken == null || newTonken.equals(""))
                {//新账户不存在的情况
                    (requireActivity() as MainActivity).getNewPlatToken(
                        true,
                        object : MainActivity.IGetNewTokenCallBack {
                            override fun onSuccess() {
                                //到服务列表
                                startToDiscountMallActivity("1423a1be8c941d42dc7507ca4962de50")
                            }

                            override fun onFail() {
                                CommonUtil.showToast(requireContext(),"服务不可用，请稍后再试")
                            }
                        })
                }else{
                    //到服务列表
                    startToDiscountMallActivity("1423a1be8c941d42dc7507ca4962de50")
                }



            }else{
                //未登录
                login()
            }
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_shuttle).setOnClickListener { v ->
            val intent = Intent()
            // The shuttle and nearby-stop tiles open their screens without any sign-in check.
            intent.setClass(requireContext(), ScheduledBusActivity::class.java)
            startActivity(intent)
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_nearby).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(requireContext(), WaitMapActivity::class.java)
            startActivity(intent)
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_camera).setOnClickListener { v ->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                val intent = Intent()
                // The camera and passenger-flow tiles need sign-in and start with a
                // scene-transition bundle taken from requireActivity.
                intent.setClass(requireContext(), PHMainActivity::class.java)
                startActivity(
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity())
                        .toBundle()
                )
            } else {
                //未登录
                login()
            }
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_passenger_flow).setOnClickListener { v ->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                val intent = Intent()
                intent.setClass(requireContext(), PassengerFlowActivity::class.java)
                startActivity(
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity())
                        .toBundle()
                )
            } else {
                //未登录
                login()
            }
        }
        rootView!!.findViewById<LinearLayout>(R.id.bus_notify).setOnClickListener { v ->
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                startActivity(Intent(activity, MessageTypeActivity::class.java))
            } else {
                //未登录
                login()
            }
        }

        // findViewById returns null when the layout has no such id, so the listener is attached
        // only when the view exists. The mall opens with the default empty jumpId.
        if(rootView!!.findViewById<LinearLayout>(R.id.layoutDisMall) !=null){
            rootView!!.findViewById<LinearLayout>(R.id.layoutDisMall).setOnClickListener { v ->
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    var newTonken = TokenSavemanager.getNewToken().getToken()
                    if (newTonken == null || newTonken.equals(""))
                    {//新账户不存在的情况
                        (requireActivity() as MainActivity).getNewPlatToken(
                            true,
                            object : MainActivity.IGetNewTokenCallBack {
                                override fun onSuccess() {
                                    //到服务列表
                                    startToDiscountMallActivity()
                                }

                                override fun onFail() {
                                    CommonUtil.showToast(requireContext(),"服务不可用，请稍后再试")
                                }
                            })
                    }else{
                        //到服务列表
                        startToDiscountMallActivity()
                    }

                } else {
                    //未登录
                    login()
                }
            }
        }
        //实时公交
        rootView?.findViewById<LinearLayout>(R.id.layout_bus)?.setOnClickListener { v->
            if (CommonUtil.isAppInstalled(requireContext(),"com.autonavi.minimap")){
                // Runs only when the map app's package is installed. parseUri can throw on a bad
                // URI and startActivity can throw when nothing handles the scheme; both are caught
                // and reported with a toast.
                try {
                    val intent1 = Intent.parseUri("amapuri://realtimeBus/home?from=external", 0)
                    startActivity(intent1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.show(requireContext(),"跳转高德地图失败。")
                }
            }else{
                // If the map app is missing, a dialog offers to open its download page with
                // ACTION_VIEW, and the cancel button only closes the dialog.
                IosDialog(requireContext()).builder()
                    .setTitle("温馨提示")
                    .setMsg("此功能需要跳转高德地图，是否前往安装？")
                    .setPositiveButton("前往安装",{v->
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            val contentUrl = Uri.parse("http://wap.amap.com/?from=m&type=m")
                            intent.data = contentUrl
                            startActivity(intent)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            ToastUtil.show(requireContext(), "跳转下载链接失败。")
                        }
                    },false)
                    .setNegativeButton("取消",{v->

                    })
                    .show()

            }
        }

        //bus_information
        rootView!!.findViewById<TextSwitcher>(R.id.bus_information).setFactory {
            // TextSwitcher calls this factory to create each of its two child views, so both get
            // the same color and a two-line limit.
            val tv = TextView(context)
            tv.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.text_color_2,
                    null
                )
            )  // 文字颜色
            tv.setLines(2) //限制行数
            tv
        }
        // This placeholder shows until getdata's response replaces it.
        rootView!!.findViewById<TextSwitcher>(R.id.bus_information).setText("暂无新消息")

        rootView!!.findViewById<RelativeLayout>(R.id.bus_news).setOnClickListener { v ->
            startActivity(Intent(activity, NewsActivity::class.java))
        }

    }

    private fun login() {
        startActivity(Intent(activity, Login::class.java))
    }

    /**
     * Loads the carousel and the splash-ad data without a progress dialog. All work is done only
     * for a response whose code is 1.
     */
    private fun getBanner() {
        val body = RequestBody()
        body.isShowProgress = false
        body.isPrintResult = true
        HttpPush.getInstance()
            .startRequest(activity, body, WebUtil.newUrl + Constants.banners) { body ->
                if (body.getCode() == 1) {
                    // The response can arrive after the view is gone, and the requireView calls
                    // below would then throw, so the callback stops here.
                    if (view == null) return@startRequest
                    // The type and data are copied into the field. A type of 0, or null or empty
                    // data, clears the stored ad and returns before the banner is touched.
                    val bannerBean = body.dataToBean(MainBannerBean::class.java)
                    mainBannerBean.setType(bannerBean.getType())
                    mainBannerBean.setData(bannerBean.getData())
                    if (mainBannerBean.getType() == 0 || mainBannerBean.getData() == null || mainBannerBean.getData().size == 0) {
                        Configure.getConfigure().setAd("")
                        Configure.getConfigure().setAdLink("")
                        return@startRequest
                    }
                    //分类 轮播图 banner url开屏广告
                    val beans: MutableList<MainBannerBean.BannerBean> = ArrayList()
                    val beans1: MutableList<MainBannerBean.BannerBean> = ArrayList()
                    var isHaveAd = false

                    // Items whose type is empty or "1" go into the carousel list, and type "3"
                    // becomes the splash ad. For example, data with types [null, "1", "3"] puts
                    // two items in beans1 and stores the third as the ad. If several items have
                    // type "3", the last one's values remain in Configure.
                    for (bannerBean1 in mainBannerBean.getData()) {
                        if (TextUtils.isEmpty(bannerBean1.type) || bannerBean1.type.equals("1")) {
                            //为banner
                            beans1.add(bannerBean1)
                        } else if (bannerBean1.type.equals("2")) {
                            //为bannerUrl
                            beans.add(bannerBean1)
                        } else if (bannerBean1.type.equals("3")) {
                            //为开屏广告
                            Glide.with(this)
                                .downloadOnly()
                                .load(WebUtil.ip + "/" + bannerBean1.imgUrl)
                                .submit()
                            // The image is requested into Glide's cache with downloadOnly, but the
                            // future from submit is not awaited, so the path and link are saved
                            // before the download finishes.
                            Configure.getConfigure().setAd(bannerBean1.imgUrl)
                            Configure.getConfigure().setAdLink(bannerBean1.linkUrl)
                            isHaveAd = true
                        }
                    }
                    // Clears any ad saved by an earlier response, so a response with no type "3"
                    // item leaves no stale ad behind.
                    if (!isHaveAd) {
                        //没有新开机广告 要将保存的值移除
                        Configure.getConfigure().setAd("")
                        Configure.getConfigure().setAdLink("")
                    }
                    // The placeholder is set before the data, so empty slots show the default
                    // image.
                    requireView().findViewById<XBanner>(R.id.xbanner)
                        .setBannerPlaceholderImg(R.mipmap.main_banner_default, ImageView.ScaleType.CENTER_CROP)
                    // Only beans1 is handed to the carousel.
                    requireView().findViewById<XBanner>(R.id.xbanner).setBannerData(beans1 as List<Any?>?)
                    requireView().findViewById<XBanner>(R.id.xbanner)
                        .loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
                            val bannerBean = model as MainBannerBean.BannerBean
                                // Each page loads the server root joined to the relative imgUrl
                                // with a slash, applies FitCenter and then 10 dp corners converted
                                // to pixels, and falls back to the default image while loading and
                                // on error. The page view XBanner supplies is cast to ImageView.
                                val option = Glide.with(this)
                                    .load(WebUtil.ip + "/" + bannerBean.imgUrl)
                                    .placeholder(R.mipmap.main_banner_default)
                                    .transform(
                                            FitCenter(),RoundedCorners(
                                            CommonUtil.dp2px(
                                                requireContext(),
                                                10f
                                            )
                                        )
                                    )
                                    .error(R.mipmap.main_banner_default)
                                option.into(view as ImageView)
                        })
                    requireView().findViewById<XBanner>(R.id.xbanner)
                        .setOnItemClickListener { banner, model, view, position ->
                            val bannerBean = model as MainBannerBean.BannerBean
                            // Taps on items with an empty link do nothing. A linked item sends a
                            // signed-out user to Login, or opens BaseWebActivity with the link
                            // under the "url" extra.
                            if (!TextUtils.isEmpty(bannerBean.linkUrl)) {
                                if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                                    startActivity(Intent(activity, Login::class.java))
                                } else {
                                    val intent =
                                        Intent(activity, BaseWebActivity::class.java)
                                    intent.putExtra("url", bannerBean.linkUrl)
                                    startActivity(intent)
                                }
                            }
                        }
                    // With only one page there is nothing to rotate, so autoplay is turned off.
                    if (beans1.size == 1) {
                        requireView().findViewById<XBanner>(R.id.xbanner)
                            .setAutoPlayAble(false)
                    }
                }
            }
    }


    /**
     * Headline titles in response order; nextView cycles through at most the first three.
     */
    private val textSwitchContent =
        ArrayList<String>()

    private val delayTime: Long = 2000
    /**
     * Length in ms of each slide-and-fade set built by createAnimation.
     */
    private val DURATION: Long = 1000
    private lateinit var task: Runnable
    /**
     * Bound to the main looper, so task runs on the UI thread and can update the TextSwitcher.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Requests page 1 of the news list without a progress dialog and starts the headline ticker
     * from the result.
     */
    private fun getdata() {
        val body: RequestBody = RequestBody()
        body.isPrintRequest = (true)
        body.isPrintResult = (true)
        body.isShowProgress = (false)
        body.setParam("currPage", 1)
        HttpPush.getInstance()
            .startRequest(activity, body, WebUtil.newUrl + Constants.getNewsList, { body: ResponseBody ->
                Log.e("路径", "到这里了")
                // Same guard as in getBanner: the requireView calls below would throw if the view
                // were already destroyed.
                if (view == null) return@startRequest
                if (body.code == 1) {
                    val mainNewBean = body.dataToBean(
                        MainNewBean::class.java
                    )
                    val type: Int = mainNewBean.type
                    // A type of 0 shows the "no news" text and returns without starting the
                    // ticker.
                    if (type == 0) {
                        requireView().findViewById<TextSwitcher>(R.id.bus_information)
                            .setText("暂无新消息")
                        return@startRequest
                    }
                    for (datumBeans in mainNewBean.data) {
                        textSwitchContent.add(datumBeans.title)
                    }
                    if (textSwitchContent.size > 0) {
                        // The first title is set before any animation is attached, so it appears
                        // without sliding in.
                        requireView().findViewById<TextSwitcher>(R.id.bus_information)
                            .setText(textSwitchContent[0])
                    }
                    // The animations are built from the switcher's current height and attached, so
                    // every later setText slides.
                    createAnimation(requireView().findViewById<TextSwitcher>(R.id.bus_information))
                    requireView().findViewById<TextSwitcher>(R.id.bus_information)
                        .setInAnimation(InAnimationSet)
                    requireView().findViewById<TextSwitcher>(R.id.bus_information)
                        .setOutAnimation(OutAnimationSet)
                    // Starts the ticker; the first change happens delayTime after this call.
                    start()
                }
            })
    }

    /**
     * 打开优惠商城页面
     */
    fun startToDiscountMallActivity( jumpId: String = "")
    {
        // jumpId defaults to an empty string, and DiscountMallActivity.intentFor builds the intent
        // from it.
        var context = requireContext();
        startActivity(
            DiscountMallActivity.intentFor(
                context,
                jumpId
            )
        )
    }

    private fun createAnimation( textSwitcher: TextSwitcher ) {
        // Height of the switcher if it has already been laid out, used as the slide distance.
        var viewHeight = textSwitcher.height
        if (viewHeight <= 0) {
            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight gives the natural height
            // when the view has not been laid out yet.
            textSwitcher.measure(0, 0)
            viewHeight = textSwitcher.measuredHeight
        }
        // AnimationSet(true) makes the alpha and translate parts share one interpolator, so the
        // fade and the slide stay in step.
        InAnimationSet = AnimationSet(true)
        OutAnimationSet = AnimationSet(true)
        val inAlpha = AlphaAnimation(0.0f, 1.0f)
        // For a 60 px switcher, new text rises from 60 px below to 0 while fading in, and old text
        // moves from 0 to 60 px above while fading out, each over 1000 ms.
        val inTranslate =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                viewHeight.toFloat(),
                Animation.ABSOLUTE,
                0f
            )
        InAnimationSet!!.addAnimation(inAlpha)
        InAnimationSet!!.addAnimation(inTranslate)
        InAnimationSet!!.duration = DURATION
        //动画规则
        val outAlpha = AlphaAnimation(1.0f, 0.0f)
        val outTranslate =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                -viewHeight.toFloat()
            )
        OutAnimationSet!!.addAnimation(outAlpha)
        OutAnimationSet!!.addAnimation(outTranslate)
        OutAnimationSet!!.duration = DURATION
    }


    //开始 ,执行
    private fun start() {
        // Removes any pending task first, so calling start twice does not queue two loops that
        // would change headlines twice as fast.
        stop()
        handler.postDelayed(task, delayTime)
    }

    //结束
    private fun stop() {
        // Removes every pending post of task from the main-thread queue.
        handler.removeCallbacks(task)
    }

    //下一步
    private fun nextView() {
        // With no titles nothing changes, but task still reposts itself.
        if (textSwitchContent.isEmpty()) {
            return
        }
        // The index wraps at whichever comes first, the list size or 3. With 5 titles it shows 1,
        // 2, then 3 wraps to 0, so only the first three appear. With 2 titles it goes 1, then 2
        // wraps to 0.
        marker++
        if (marker >= textSwitchContent.size) {
            marker = 0
        } else if (marker >= 3) {
            marker = 0
        }
        rootView!!.findViewById<TextSwitcher>(R.id.bus_information).setText(textSwitchContent[marker])
    }

    override fun refresh() {}

    override fun onDestroy() {
        // Stops the loop before teardown, so no queued task runs against a destroyed fragment.
        stop()
        super.onDestroy()
    }

    /**
     * Starts the banner and news requests together; their callbacks each check the view
     * themselves.
     */
    override fun onLazyLoad() {
        getBanner()
        getdata()
    }
}
