/*
 * Shows one news article whose id arrives as an Intent extra set by intentFor. onCreate finishes
 * at once when the id is missing or empty; otherwise it sets up the top bar and the web view and
 * requests the detail endpoint with that id. The response either loads Base64-decoded HTML into a
 * WebView or fills native title, content, image and date views in a scroll view. Visibility is
 * switched so only one of the two shows. Failures reveal an error layout that is inflated from a
 * ViewStub on first use.
 */
package com.rallatia.ccelt

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.util.Xml
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.jalveDex.ToastUtil
import com.rendaTro.AESUtils
import com.rendaTro.WebUtil
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import kotlinx.android.synthetic.main.activity_news_detail_web.*

class NewsDetailWebActivity : XBaseActivity() {
    // Stays null until the first error. A ViewStub can be inflated only once, so later errors
    // reuse this view.
    private var errorView: View? = null

    private var newsId: String = ""

    companion object {
        private const val INTENT_NEWS_ID = "intent_news_id"

        @JvmStatic
        fun intentFor(context: Context, newsId: String): Intent {
            val aboutIntent = Intent(context, NewsDetailWebActivity::class.java)
            aboutIntent.putExtra(INTENT_NEWS_ID, newsId)
            return aboutIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.enterTransition = Explode()
            window.enterTransition = Explode()
        }
        setContentView(R.layout.activity_news_detail_web)
        // A missing extra becomes an empty string, so the single length check below covers both a
        // missing and an empty id.
        newsId = intent.getStringExtra(INTENT_NEWS_ID)?: ""
        if (newsId.length == 0) {
            ToastUtil.show(this, "资讯id获取失败")
            finish()
            return
        }
        initTop()
        initView()
        initData()
    }

    override fun initView() {
        webview.settings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.name)
        // Remote debugging of the web view is enabled only when the application flags mark the
        // build as debuggable.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

    }

    private fun initData() {
        val body = RequestBody()
        body.setParam("newsId", newsId)
        body.isPrintResult = true
        body.isShowProgress = false
        HttpPush.getInstance().startRequest(this@NewsDetailWebActivity, body, WebUtil.newUrl + Constants.getNewsDetail) { requestBody ->
            if (requestBody.code == 1) {
                val map = requestBody.map
                // Operator precedence groups this as (type present and equal to "0") or (data is
                // null), so either condition shows the error view.
                if (map.containsKey("type") && map["type"].toString().equals("0") || map["data"] == null) {
                    showError()
                    return@startRequest
                }
                // Unchecked cast: data must be a string-keyed map, and another type throws
                // ClassCastException here. The html key below is read from the top-level response
                // map, not from data.
                val data = map["data"] as Map<String, Any>
                // A non-empty "html" field holds Base64-encoded page content shown in the web view
                if (map.containsKey("html") && map["html"] != null && map["html"] is String && map["html"].toString().length > 0) {
                    // The Base64 text is decoded to bytes and those bytes are read as UTF-8 before
                    // being loaded as markup.
                    val html = AESUtils.base64Decode(map["html"]?.toString()?:"").toString(Charsets.UTF_8)
                    scrollView.visibility = View.GONE
                    webview.visibility = View.VISIBLE
                    webview.clearCache(true)
                    webview.loadDataWithBaseURL(null,html, "text/html", "utf-8", null)
                } else {
                    scrollView.visibility = View.VISIBLE
                    webview.visibility = View.GONE
                    news_title.text = data["title"].toString()
                    news_content.text = data["content"].toString()
                    val glide = Glide.with(applicationContext)
                    // The image path is appended to WebUtil.ip with a slash. The default banner
                    // image is shown while loading and again if loading fails.
                    glide.load(WebUtil.ip + "/" + data["imgUrl"])
                            .placeholder(R.mipmap.main_banner_default)
                            .error(R.mipmap.main_banner_default)
                            .into(news_img)

                    news_time.text =data["releaseDate"].toString()
                }
            } else {
                showError()
            }
        }
    }

    private fun showError() {
        // The first call inflates the stub, which makes it visible. Later calls only set its
        // visibility again.
        if (errorView != null) {
            errorView!!.visibility = View.VISIBLE
        } else {
            errorView = (findViewById<View>(R.id.main_error_layout) as ViewStub).inflate()
        }
    }
}
