/*
 * Shows a screen titled for a refund, whose body is the plain text passed in the "content" intent
 * extra.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.os.Bundle;
import android.widget.TextView;

import com.rallatia.ccelt.R;

public class ShowServerReturnActivity extends OneCardBaseActivity {

    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.showreturn);
        initTop();
        top_title.setText("退款");
        content = findViewById(R.id.content);
        content.setText(getIntent().getStringExtra("content"));
        super.onCreate(savedInstanceState);
    }
}
