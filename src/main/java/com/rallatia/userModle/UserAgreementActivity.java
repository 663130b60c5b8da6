/*
 * Displays the user agreement: a WebView loads the page at Constants.ip joined with
 * Constants.UserAgree, and a back control returns through onBackPressed.
 */
package com.rallatia.userModle;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class UserAgreementActivity extends XBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.user_arree_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView=findViewById(R.id.user_agree_web);
        // The address is plain string concatenation of the two constants, so any separator must
        // already be part of one of them.
        webView.loadUrl(Constants.ip+Constants.UserAgree);
    }
}
