/*
 * Shows the user agreement in a WebView titled 用户协议, loading WebUtil.ip followed by
 * WebUtil.UserAgree as soon as the screen is created.
 */
package com.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.rendaTro.WebUtil;
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class UserAgreementActivity extends XBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initTop();
        top_title.setText("用户协议");
        WebView webview=(WebView) findViewById(R.id.user_agree_web);
        webview.loadUrl(WebUtil.ip+WebUtil.UserAgree);
    }
}
