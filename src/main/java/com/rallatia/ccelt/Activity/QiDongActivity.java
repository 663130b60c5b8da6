/*
 * Routes app start-up. On a repeat launch it shows a splash layout and opens MainActivity after
 * 2.5 seconds; on a first launch it goes straight to Yindao_activity. Either way it finishes
 * itself, so Back does not return to it.
 */
package com.rallatia.ccelt.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;

import com.rallatia.ccelt.Activity.gerenzhongxin.Yindao_activity;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;

public class QiDongActivity extends AppCompatActivity {

    /**
     * Created on the UI thread, so the delayed Runnable runs there and can start activities.
     */
    private final Handler handler = new Handler();
    /**
     * Kept so onDestroy can cancel the pending start; it stays null on the first-launch path.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "isRun" flag in the "eltevo" preferences picks the path. A missing flag reads as
        // false, which means first launch. This class only reads the flag and never writes it.
        SharedPreferences sreadable = getSharedPreferences("eltevo", Context.MODE_PRIVATE);
        boolean isRun = sreadable.getBoolean("isRun",false);
        if(isRun){
            setContentView(R.layout.activity_qi_dong);
            // Finishing after startActivity takes the splash off the back stack.
            handler.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(QiDongActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            },2500);
        }else{
            Intent intent = new Intent(this,Yindao_activity.class);//如果是第一次启动该Android应用，则进入指导界面
            startActivity(intent);
            finish();
        }
      }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps MainActivity from opening after this screen is destroyed early,
        // for example when the user leaves during the 2500 ms wait.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}
