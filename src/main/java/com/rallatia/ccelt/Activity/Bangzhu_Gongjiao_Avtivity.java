/*
 * Shows a static screen: the activity only inflates its layout and adds no behaviour of its own.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatia.ccelt.R;

public class Bangzhu_Gongjiao_Avtivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangzhu__gongjiao__avtivity);
    }
}
