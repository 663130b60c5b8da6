/*
 * Shows the activity_zhu_ce_ layout; the only behaviour is that tapping the zhuece_layout view
 * calls onBackPressed to leave the screen.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

/*
注册页面
 */

public class ZhuCe_Activity extends AppCompatActivity {
    private RelativeLayout zhuce_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu_ce_);

        zhuce_layout = (RelativeLayout) findViewById(R.id.zhuece_layout);
        zhuce_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
