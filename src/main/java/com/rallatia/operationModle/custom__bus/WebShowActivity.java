package com.rallatia.operationModle.custom__bus;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rallatia.ccelt.R;

/**
 * Shows a web page, the extra "url", or an HTML text, the extra "content_string"; the page's title
 * goes to the top bar.
 */
public class WebShowActivity extends XBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_web);
		initTop();
		WebView webView = (WebView) findViewById(R.id.baseweb_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				top_title.setText(title);
			}
		});
		String content = getIntent().getStringExtra("content_string");
		if (content != null) {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} else {
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}
}
