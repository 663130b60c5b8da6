/*
 * Works as a menu screen: four rows each open another activity with an Intent that carries no
 * extras, and one more view goes back. All listeners are bound in onCreate right after the layout
 * is inflated. Only the view references are kept.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class KeLiu_Activity extends AppCompatActivity {

    private RelativeLayout keliu_layout1;
    private RelativeLayout keliu_layout2;
    private RelativeLayout keliu_layout3;
    private RelativeLayout keliu_layout4;
    /**
     * R.id.keliu_Layout2, with a capital L, is a different id from R.id.keliu_layout2, so this
     * back button and keliu_layout2 are separate views.
     */
    private RelativeLayout relativeLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_liu_);
        keliu_layout1=(RelativeLayout)findViewById(R.id.keliu_layout1);
        keliu_layout2=(RelativeLayout)findViewById(R.id.keliu_layout2);
        keliu_layout3=(RelativeLayout)findViewById(R.id.keliu_layout3);
        keliu_layout4=(RelativeLayout)findViewById(R.id.keliu_layout4);
        relativeLayout2=(RelativeLayout)findViewById(R.id.keliu_Layout2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rows map to targets in order: 1 opens JianYi_Activity, 2 TouPiao_Activity, 3
        // WodeYijian_Activity and 4 KaixingGongShi_Activity. This screen stays on the back stack
        // beneath each one.
        keliu_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),JianYi_Activity.class);
                startActivity(intent);
            }
        });
        keliu_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),TouPiao_Activity.class);
                startActivity(intent);
            }
        });
        keliu_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),WodeYijian_Activity.class);
                startActivity(intent);
            }
        });
        keliu_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),KaixingGongShi_Activity.class);
                startActivity(intent);
            }
        });
    }
}
