package com.rallatia.operationModle.custom__bus;

import android.os.Bundle;

import com.jalveDex.ProgressWebView;
import com.rallatia.ccelt.R;

/**
 * Shows the page at the extra "url", or else the HTML text of the extra "content_string", under the
 * extra "title".
 */
public class WebShowActivity extends XBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        initTop();
        top_title.setText(getIntent().getStringExtra("title"));
        ProgressWebView webView = findViewById(R.id.baseweb_webview);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content_string"), "text/html", "utf-8", null);
        }
    }
}
