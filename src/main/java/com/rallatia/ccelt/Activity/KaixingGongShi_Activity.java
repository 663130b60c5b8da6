/*
 * Shows a static screen whose only behavior is that tapping the wodegonghsi_Layout view goes back,
 * as if the Back key were pressed.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class KaixingGongShi_Activity extends AppCompatActivity {

    private RelativeLayout gongshi_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_shi_);
        gongshi_layout=(RelativeLayout)findViewById(R.id.wodegonghsi_Layout);
        gongshi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
