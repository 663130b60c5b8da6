/*
 * Loads the page named by the intent with JavaScript and DOM storage turned on. Back walks the
 * page's own history before it closes the activity.
 */
package com.jalveDex;

import android.os.Bundle;

import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

/**
 * Shows a web page: the extra "title" in the top bar, the extra "url" below it.
 */
public class BaseWebActivity extends XBaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        initTop();
        top_title.setText(getIntent().getStringExtra("title"));
        webView = (ProgressWebView) findViewById(R.id.baseweb_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the view, and the activity closes only
        // from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
