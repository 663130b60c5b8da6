/*
 * Builds a menu screen with a back view and four rows, and each row opens its own activity.
 * onCreate inflates the layout and looks up all five views. setlistener then attaches the row
 * handlers, so it has to run after those lookups or the fields would still be null.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.R;

public class Wo_Bangzhu_Activity extends AppCompatActivity {

    private RelativeLayout fanhui, banzghzu_layout1, banzghzu_layout2, banzghzu_layout3, banzghzu_layout4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo__bangzhu_);
        fanhui = (RelativeLayout) this.findViewById(R.id.wo_bangzhu_fanhui);
        // Tapping the back view behaves exactly like the system back key.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wo_Bangzhu_Activity.this.onBackPressed();
            }
        });
        banzghzu_layout1 = (RelativeLayout) findViewById(R.id.bangzhu_layout1);
        banzghzu_layout2 = (RelativeLayout) findViewById(R.id.bangzhu_layout2);
        banzghzu_layout3 = (RelativeLayout) findViewById(R.id.bangzhu_layout3);
        banzghzu_layout4 = (RelativeLayout) findViewById(R.id.bangzhu_layout4);
        // This call comes last because every handler it attaches uses one of the four row fields
        // assigned just above.
        setlistener();
    }

    /**
     * Maps rows 1 to 4, in order, each to one target activity. Every handler builds a fresh
     * explicit Intent from the application context and starts it with no extras, so the target
     * gets no data from this screen. This screen also stays on the back stack beneath it.
     */
    private void setlistener() {
        banzghzu_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getApplicationContext(), Bangzhu_Xianlu_Activity.class);
                startActivity(intent1);
            }
        });
        banzghzu_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getApplicationContext(), Bangzhu_Tixing_Activity.class);
                startActivity(intent2);
            }
        });
        banzghzu_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(getApplicationContext(), Bangzhu_Huancheng_Activity.class);
                startActivity(intent3);
            }
        });
        banzghzu_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent4 = new Intent(getApplicationContext(), Bangzhu_Gongjiao_Avtivity.class);
                startActivity(intent4);
            }
        });
    }

}
