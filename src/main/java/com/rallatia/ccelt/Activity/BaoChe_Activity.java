/*
 * Shows a static layout in which the baoche_layout region acts as a back control. Tapping it calls
 * onBackPressed, so the screen closes the same way the system back key would close it.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class BaoChe_Activity extends AppCompatActivity {
    private RelativeLayout baoche;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_che_);
        baoche = (RelativeLayout) findViewById(R.id.baoche_layout);
        baoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
