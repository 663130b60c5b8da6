/*
 * Shows one upload record's detail page in a WebView with JavaScript enabled. It loads inform/info
 * with the current user id, the id extra set by the record list, and a RequestHeader built from
 * this activity.
 */
package com.example.takephoto.activity;

import android.os.Bundle;

import com.jalveDex.ProgressWebView;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.RequestHeader.RequestHeader;

public class PHWebActivity extends XBaseActivity{
    private ProgressWebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        mWebView= (ProgressWebView) findViewById(R.id.baseweb_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        initData();
    }
    private void initData() {
        initTop();
        top_title.setText("详细记录");
        String id = getIntent().getStringExtra("id");
        // If the intent carries no id extra, getStringExtra returns null and the URL ends with
        // id=null.
        mWebView.loadUrl(WebUtil.newUrl+"inform/info?userId="+ TokenSavemanager.userId()+"&id="+id, new RequestHeader(this));
    }

}
