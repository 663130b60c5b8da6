/*
 * Shows the page at Constants.yumingurl plus Constants.UserAgree in a WebView, with a back bar
 * that calls onBackPressed.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

public class AboutWe_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we_);
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.aboutme_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * webview加载用户协议的页面
         */
        WebView webView=(WebView)findViewById(R.id.about_we_webview);
        // The two strings are joined with nothing added between them, so any separator must
        // already be part of one of the constants.
        webView.loadUrl(Constants.yumingurl + Constants.UserAgree);
    }
}
