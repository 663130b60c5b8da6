/*
 * Shows the activity_yu_yue_ layout and closes the screen through onBackPressed when yuyue_Layout
 * is tapped; it keeps no other state and has no other logic.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

/*
已预约--我的行程
 */

public class YuYue_Activity extends AppCompatActivity {
    private RelativeLayout yuyue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue_);

        yuyue = (RelativeLayout) findViewById(R.id.yuyue_Layout);
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
