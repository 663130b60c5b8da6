/*
 * Confirmation screen shown after a refund request succeeds. On creation it posts a LoginMessage
 * on the default EventBus and shows the optional "msg" extra. The title bar back button, the
 * acknowledge button and the hardware back key all call gotoMain, which starts the main screen
 * through an implicit URI intent. None of these paths finishes this activity itself.
 */
package com.example.qrbus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralneDex.message.LoginMessage;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import org.greenrobot.eventbus.EventBus;

public class QrReturnDepositActivity extends XBaseActivity {

    TextView message;
    Button button;
    String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_return_success_layout);
        initTop();
        // This is posted on every creation, including recreation after a configuration change, so
        // subscribers can receive it more than once.
        EventBus.getDefault().post(new LoginMessage());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain();
            }
        });
        top_title.setText("退款申请成功");
        message = (TextView) findViewById(R.id.message);
        button = (Button) findViewById(R.id.button);
        button.setText("知道了");

        msg = getIntent().getStringExtra("msg");
        // An empty or missing extra leaves the layout's own message text in place.
        if (!TextUtils.isEmpty(msg)) {
            message.setText(msg);
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gotoMain();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            System.out.println("按下了back键   onKeyDown()");

            gotoMain();
            // Returning true consumes the back key, so the default finish does not run and the
            // user leaves only through gotoMain.
            return true;

        } else {
            //其他按键执行默认处理
            return super.onKeyDown(keyCode, event);

        }
    }

    //跳转至home
    private void gotoMain() {
        Intent intent = new Intent();
        // The intent has data but no action or component, so it resolves only through an intent
        // filter that matches this scheme and host. If no filter matches, startActivity throws
        // ActivityNotFoundException.
        intent.setData((Uri.parse("eltevo://www.main.com")));
        startActivity(intent);
    }
}
