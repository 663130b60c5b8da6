/*
 * Shows a static screen whose only behaviour is that tapping the toupian_Layout view closes it.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class TouPiao_Activity extends AppCompatActivity {

    private RelativeLayout toupiao_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_piao_);
        toupiao_layout = (RelativeLayout) findViewById(R.id.toupian_Layout);
        // Going through onBackPressed keeps this exit the same as pressing the system back key.
        toupiao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouPiao_Activity.this.onBackPressed();
            }
        });
    }
}
