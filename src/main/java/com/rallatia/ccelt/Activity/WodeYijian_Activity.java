/*
 * Shows the activity_wode_yijian_ layout and returns to the previous screen when the
 * wodeyijian_Layout view is tapped; nothing else is wired up.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class WodeYijian_Activity extends AppCompatActivity {

    private RelativeLayout wodeyijian_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_yijian_);
        wodeyijian_layout = (RelativeLayout) findViewById(R.id.wodeyijian_Layout);
        // Routing through onBackPressed keeps this exit identical to the system back key.
        wodeyijian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WodeYijian_Activity.this.onBackPressed();
            }
        });
    }
}
