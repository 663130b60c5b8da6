/*
 * Opens as the detail view for one message and displays the text it receives in the "content"
 * extra. The back button only performs the normal back action.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

/**
 * Shows the "content" extra. If it is null or empty, the layout's own text stays.
 */
public class MessageDetailActivity extends XBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message__content);
        TextView contenttext = findViewById(R.id.message_conten_text);
        Intent intent = getIntent();
        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            contenttext.setText(content);
        }
        // Same behaviour as the system back key.
        findViewById(R.id.message_conten_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
