/*
 * Shows a screen whose text view displays the string passed in the launching intent's "text"
 * extra.
 */
package com.rallatia.operationModle.custom__bus;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.rallatia.ccelt.R;

/**
 * 日志
 */
public class LogActivity extends AppCompatActivity {
    TextView data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        data = (TextView) findViewById(R.id.data);
        data.setText(getIntent().getStringExtra("text"));
    }
}
