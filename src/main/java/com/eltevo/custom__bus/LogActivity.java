/*
 * Displays a screen whose TextView shows the launching intent's "text" extra; when that extra is
 * absent, setText gets null and the view stays empty.
 */
package com.eltevo.custom__bus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.rallatia.ccelt.R;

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
