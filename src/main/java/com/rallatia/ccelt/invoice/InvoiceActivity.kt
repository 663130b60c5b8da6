/*
 * Hosts a WebView with JavaScript on and caching off, and loads the invoice page for the user
 * whose phone number arrives in the callback given to UserInfoManager.getData.
 */
package com.rallatia.ccelt.invoice

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.rendaTro.WebUtil
import com.melrotra.UserInfoManager
import com.rallatia.ccelt.R
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity

/**
 *   开票
 */
class InvoiceActivity : XBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        findViewById<View>(R.id.help_fanhui).setOnClickListener { onBackPressed() }
        //打开网页
        val mWebView = findViewById<WebView>(R.id.invoice_webview_id)
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The URL is only loaded inside this callback, so the WebView stays blank until it runs;
        // the phone number follows "?" with no parameter name.
        UserInfoManager.getData(this@InvoiceActivity)  {
            mWebView.loadUrl(WebUtil.ipNew + Constants.invoice + "?" + it.cellPhone)
        }
    }

}
