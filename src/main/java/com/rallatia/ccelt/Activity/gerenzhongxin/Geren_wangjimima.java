/*
 * Resets a password using a phone number, a new password typed twice and a verification code.
 * Tapping the code area checks that the phone field is 11 characters long. It then starts a
 * 60-second TimeCount that disables the area and shows the seconds left, and requests a code with
 * type "2". The finish button checks all four fields before posting phone, password and code. Both
 * requests go through HttpsUtil on new threads and show the server's message, and a reset whose
 * ret reads "0" also closes the screen.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

public class Geren_wangjimima extends AppCompatActivity {

    private EditText phoneEdit,passwordEdit,confirmPasswordEdit,codeEdit;
    private Button button;
    private String url,url2;
    /**
     * Shared by both requests and replaced just before each thread starts, so a thread reads
     * whichever map was set last.
     */
    private HashMap<String, String> param;
    private LinearLayout yanzhenma;
    /**
     * Holds the most recent countdown so that onDestroy can cancel it.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_wangjimima);
        init();
        setLisetener();
    }

    @Override
    protected void onDestroy() {
        // time stays null when no code was ever requested, so this check avoids cancelling
        // nothing.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void init(){
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.geren_wangjimima_fanhui);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

         phoneEdit = (EditText) findViewById(R.id.wangji_edittext1);
         passwordEdit = (EditText) findViewById(R.id.wangji_edittext2);
         confirmPasswordEdit = (EditText) findViewById(R.id.wangji_edittext3);
         codeEdit = (EditText) findViewById(R.id.wangji_edittext4);
        yanzhenma = (LinearLayout)findViewById(R.id.wangji_yanzhenma);
        button = (Button) findViewById(R.id.wangji_button);
    }


    private void setLisetener(){

        yanzhenma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String haoma2 = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(haoma2)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (phoneEdit.getText().toString().length() != 11) {
                    Toast.makeText(getApplicationContext(),"手机号码格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    // 60000 ms in total with a tick each 1000 ms; the first tick disables the code
                    // area, which prevents a second timer until onFinish.
                    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    // The countdown starts before the request is sent and keeps running whatever
                    // the reply says.
                    time.start();//开始计时
                    param = new HashMap<>();
                    param.put("cellPhone", haoma2);
                    param.put("type", "2");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Geren_wangjimima.this, Constants.yumingurl + Constants.geren_yanzhenma, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    // Success and failure both show the server's message, so ret
                                    // changes nothing visible here.
                                    if (map.containsKey("ret") && ("" + map.get("ret"))!=null && ("" + map.get("ret")).equals("0")) {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                    }else {
                                        String message = (String)map.get("message");
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        }
                    }).start();
                }

            }
        });
        //完成
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String haoma = phoneEdit.getText().toString();
                String mima = passwordEdit.getText().toString();
                String querenmima = confirmPasswordEdit.getText().toString();
                // This local string shadows the yanzhenma layout field within the click handler.
                String yanzhenma = codeEdit.getText().toString();
                // Checks run in order (empty fields, phone length, password match) and only the
                // first failure is shown.
                if(TextUtils.isEmpty(haoma) || TextUtils.isEmpty(mima) || TextUtils.isEmpty(querenmima) || TextUtils.isEmpty(yanzhenma)){
                    Toast.makeText(getApplicationContext(),"请填写完整",Toast.LENGTH_SHORT).show();
                }else if(haoma.length()!=11){
                    Toast.makeText(getApplicationContext(),"手机号码格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
                }else if(!mima.equals(querenmima)){
                    Toast.makeText(getApplicationContext(),"两次输入密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    param = new HashMap<>();
                    param.put("cellPhone", haoma);
                    param.put("password", mima);
                    param.put("verificationCode", yanzhenma);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Geren_wangjimima.this, Constants.yumingurl + Constants.geren_wangjimima, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    if (map.containsKey("ret") && ("" + map.get("ret"))!=null && ("" + map.get("ret")).equals("0")){
                                        String message = (String)map.get("message");
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                        // The screen closes only on a ret of "0"; on any other
                                        // reply the fields stay filled for another try.
                                        finish();
                                    }else {
                                        String message = (String)map.get("message");
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                    }).start();

                }

            }
        });
    }

//********************************************************************************************************
//*************************************定义一个倒计时的内部类**********************************************************
    class TimeCount extends CountDownTimer {
        /**
         * Looked up when the timer is constructed, which happens after setContentView, so the view
         * exists; TimeCount is an inner class so that it can reach this activity's views.
         */
        TextView timetext= (TextView)findViewById(R.id.wangji_text);
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            yanzhenma.setClickable(false);
            // Integer division gives whole seconds, so 59500 ms left shows 59.
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            // After the last tick the label invites a new request and the code area accepts taps
            // again.
            timetext.setText("重新获取");
            yanzhenma.setClickable(true);
        }
    }

}
