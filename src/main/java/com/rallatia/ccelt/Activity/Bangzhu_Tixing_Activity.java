/*
 * Shows a static screen: onCreate only sets the layout, with no state, input or navigation logic.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatia.ccelt.R;

public class Bangzhu_Tixing_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangzhu__tixing_);
    }
}
