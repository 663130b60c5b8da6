/*
 * Shows the activity_zhen_ji_ layout and closes the screen through onBackPressed when
 * chuxing_Layout is tapped; it keeps no other state and has no other logic.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class ZhenJi_Activity extends AppCompatActivity {
    private RelativeLayout chuxing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhen_ji_);
        chuxing = (RelativeLayout) findViewById(R.id.chuxing_Layout);
        chuxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
