/*
 * Shows the activity_zhaohui_mima_ layout; the only behaviour is that tapping zhaohuimima_relayout
 * calls onBackPressed, which leaves the screen the same way as the system back action.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

/*
找回密码
 */

public class ZhaohuiMima_Activity extends AppCompatActivity {
    private RelativeLayout zhaohuimima_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaohui_mima_);

        zhaohuimima_layout = (RelativeLayout) findViewById(R.id.zhaohuimima_relayout);
        zhaohuimima_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
