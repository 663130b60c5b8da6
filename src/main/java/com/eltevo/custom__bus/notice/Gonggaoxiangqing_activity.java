/*
 * Shows the HTML content of one item, identified by the "id" intent extra, in a WebView. onCreate
 * inflates the layout, reads the id, binds the back control to onBackPressed and then calls
 * setqingqiu. setqingqiu posts the id to the getInformation endpoint via HttpsUtil.request on a
 * new thread. When the response's "ret" is "0", its "content" string is loaded into the WebView,
 * and the progress bar is hidden after any response.
 */
package com.eltevo.custom__bus.notice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

public class Gonggaoxiangqing_activity extends XBaseActivity {

    /**
     * Request parameters built in setqingqiu, holding only the "id" entry.
     */
    private HashMap<String, String> param;
    private String url;
    private String id;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggaoxiangqing_activity);
        // NoticeActivity passes the tapped row's "id" here; it is null if the launcher put no such
        // extra.
        id = getIntent().getStringExtra("id");
        webView = (WebView) findViewById(R.id.web);
        ((RelativeLayout) findViewById(R.id.gonggao_fanhui)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run after id and webView are assigned, because the request reads id and the
        // response writes into webView.
        setqingqiu();
    }

    private void setqingqiu() {
        url = Constants.yumingurl + "/km_cxapp/appInterface/getInformation";
        param = new HashMap<String, String>();
        param.put("id", id);
        // Shown before the thread starts; onResponse hides it whether or not ret matched.
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Gonggaoxiangqing_activity.this, url, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        if (map.containsKey("ret") && "" + map.get("ret") != null) {
                            // The "" + concatenation turns ret into text, so both an Integer 0 and
                            // the string "0" pass this check.
                            if (("" + map.get("ret")).equals("0")) {
                                String html = (String) map.get("content");
                                // Loads the content as UTF-8 HTML with no base URL and no history
                                // URL.
                                webView.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
                            }
                        }
                        hiddenProgressBar();
                    }
                });
            }
        }).start();
    }
}
