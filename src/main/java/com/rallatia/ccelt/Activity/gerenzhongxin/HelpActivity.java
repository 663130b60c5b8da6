/*
 * Shows the page at Constants.yumingurl plus Constants.help in a WebView; tapping the back bar
 * calls onBackPressed.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.help_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView=(WebView)findViewById(R.id.webview);
        // The URL is a plain concatenation of the two constants, so any separator between them
        // must already be part of one of them.
        webView.loadUrl(Constants.yumingurl+Constants.help);
    }
}
