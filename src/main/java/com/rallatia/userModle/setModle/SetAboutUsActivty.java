/*
 * Shows the about screen. The back control returns, the version row displays
 * CommonUtil.getVersionName's result and opens the market page for package com.rallatia.ccelt, and
 * the we_Layout row opens MessageBackActivity.
 */
package com.rallatia.userModle.setModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.userModle.MessageBackActivity;

public class SetAboutUsActivty extends XBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_guanyuwomen);

        findViewById(R.id.we_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so this control behaves like the system back key.
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.version)).setText(CommonUtil.getVersionName(this));
        findViewById(R.id.banben).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is fixed here rather than read from the context, so it must be
                // kept in step with the application id.
                CommonUtil.toMarket(SetAboutUsActivty.this, "com.rallatia.ccelt");
            }
        });

        ((LinearLayout) findViewById(R.id.we_Layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetAboutUsActivty.this, MessageBackActivity.class);
                startActivity(intent);
            }
        });
    }

}
