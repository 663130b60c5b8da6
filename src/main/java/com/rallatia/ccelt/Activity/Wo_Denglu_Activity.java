/*
 * Sets up a screen whose shown behaviour is navigation only: the back view exits, and two text
 * views each launch another activity. No input on this screen is read or checked here.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatia.ccelt.R;

public class Wo_Denglu_Activity extends AppCompatActivity {

    private RelativeLayout fanhui;
    private TextView denglu_text1,denglu_text3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu_);
        fanhui = (RelativeLayout) this.findViewById(R.id.wo_denglu_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wo_Denglu_Activity.this.onBackPressed();
            }
        });
        //忘记密码
        denglu_text1 = (TextView) this.findViewById(R.id.denglu_text1);
        // Starts ZhaohuiMima_Activity with no extras and without finishing this screen, so back
        // returns here.
        denglu_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ZhaohuiMima_Activity.class);
                startActivity(intent);
            }
        });

        //快速注册
        denglu_text3 = (TextView) this.findViewById(R.id.denglu_text3);
        // Follows the same pattern as denglu_text1: ZhuCe_Activity is pushed on top of this screen
        // with an empty Intent.
        denglu_text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getApplicationContext(), ZhuCe_Activity.class);
                startActivity(intent1);
            }
        });
    }
}
