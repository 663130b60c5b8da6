package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;

/**
 * The guide shown on the first launch. Going on records "isRun" in the "eltevo" preferences, so
 * QiDongActivity shows the splash from then on.
 */
public class Yindao_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);
        findViewById(R.id.yindao_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("eltevo", Context.MODE_PRIVATE).edit().putBoolean("isRun", true).apply();
                startActivity(new Intent(Yindao_activity.this, MainActivity.class));
                finish();
            }
        });
    }
}
