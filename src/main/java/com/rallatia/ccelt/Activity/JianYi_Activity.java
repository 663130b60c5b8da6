/*
 * Shows a fixed layout whose header area returns to the previous screen when tapped.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class JianYi_Activity extends AppCompatActivity {

    private RelativeLayout jianyi_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jian_yi_);
        jianyi_layout= (RelativeLayout) findViewById(R.id.jianyi_Layout);
        // The tap calls onBackPressed, so it behaves exactly like the system back button.
        jianyi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }
}
