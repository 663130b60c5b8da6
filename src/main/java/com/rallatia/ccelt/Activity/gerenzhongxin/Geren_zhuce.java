/*
 * Collects a phone number, password, confirmation and verification code for registration and sends
 * them over HTTPS. init binds the views in onCreate, and setLisetener must run after it because
 * every listener reads those fields. Tapping the code area checks the number, starts a TimeCount
 * countdown that blocks repeat taps, and posts the number on a worker thread. The main button
 * checks all inputs and the agreement toggle, then posts the registration. A reply whose ret is 0
 * counts as success, and only a successful registration closes the screen.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

public class Geren_zhuce extends AppCompatActivity {

    /**
     * In order, edittext1 to edittext4 hold the phone number, password, password confirmation and
     * verification code, as read by the register handler.
     */
    private EditText edittext1,edittext2,edittext3,edittext4;
    private LinearLayout yanzhenma;
    private RelativeLayout danxuankuang;
    private Button button;
    /**
     * These two images encode the agreement toggle: the click handler keeps exactly one visible,
     * and registration is blocked while the unchecked one is visible.
     */
    private ImageView zhuce_xuanzhong_img,zhuce_weixuanzhong_img;

    private HashMap<String, String> param;
    private String url,url2;
    /**
     * Holds the latest countdown so onDestroy can cancel it; each new code request replaces it.
     */
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_zhuce);
        init();
        setLisetener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating views of a destroyed screen; time stays null
        // until the first code request.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.geren_zhuce_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Geren_zhuce.this.onBackPressed();
            }
        });

        edittext1 = (EditText) findViewById(R.id.zhuce_edittext1);
        edittext2 = (EditText) findViewById(R.id.zhuce_edittext2);
        edittext3 = (EditText) findViewById(R.id.zhuce_edittext3);
        edittext4 = (EditText) findViewById(R.id.zhuce_edittext4);
        yanzhenma = (LinearLayout) findViewById(R.id.zhuce_yanzhenma);
        danxuankuang = (RelativeLayout) findViewById(R.id.zhuce_danxuankuang);
        button = (Button) findViewById(R.id.zhuce_button);
        zhuce_xuanzhong_img = (ImageView) findViewById(R.id.zhuce_xuanzhong);
        zhuce_weixuanzhong_img = (ImageView) findViewById(R.id.zhuce_weixuanzhong);
    }

    private void setLisetener() {
        // Toggles between the checked and unchecked images
        danxuankuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unchecked image's visibility is the only state: if it is GONE the box was
                // checked, so this tap unchecks it; otherwise the tap checks it.
                if(zhuce_weixuanzhong_img.getVisibility() == View.GONE){
                    zhuce_weixuanzhong_img.setVisibility(View.VISIBLE);
                    zhuce_xuanzhong_img.setVisibility(View.GONE);
                }
                else {
                    zhuce_weixuanzhong_img.setVisibility(View.GONE);
                    zhuce_xuanzhong_img.setVisibility(View.VISIBLE);
                }
            }
        });

        yanzhenma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String haoma2 = edittext1.getText().toString();
                if (TextUtils.isEmpty(haoma2)) {
                    Toast.makeText(getApplicationContext(),"请输入手机号码",Toast.LENGTH_SHORT).show();
                }
                else if (haoma2.length() != 11) {
                    Toast.makeText(getApplicationContext(), "手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A 60,000 ms countdown with 1,000 ms ticks; it starts before the request is
                    // sent, so the code area is locked even if the request fails.
                    time = new TimeCount(60000,1000);
                    time.start();

                    final HashMap<String, String> param = new HashMap<String, String>();
                    param.put("cellPhone",haoma2);
                    param.put("type","1");

                    // The request runs off the main thread; both branches show the server's
                    // message field, so success and failure differ only in that text.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Geren_zhuce.this, Constants.yumingurl + Constants.geren_yanzhenma, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    if (map.containsKey("ret") && "" + map.get("ret") != null && ("" + map.get("ret")).equals("0")) {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                    } else {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();

                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String haoma = edittext1.getText().toString();
                String mima = edittext2.getText().toString();
                String querenmima = edittext3.getText().toString();
                String yanzhenma = edittext4.getText().toString();

                // Any empty field, or the unchecked image still showing, gives the same
                // incomplete-form message, so these cases are not told apart.
                if (TextUtils.isEmpty(haoma) || TextUtils.isEmpty(mima) || TextUtils.isEmpty(querenmima) || TextUtils.isEmpty(yanzhenma) || zhuce_weixuanzhong_img.getVisibility() == View.VISIBLE) {
                    Toast.makeText(getApplicationContext(),"请填写完整",Toast.LENGTH_SHORT).show();
                } else if (haoma.length() != 11) {
                    Toast.makeText(getApplicationContext(), "手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (!mima.equals(querenmima)) {
                    Toast.makeText(getApplicationContext(), "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    final HashMap<String, String> param = new HashMap<String, String>();
                    param.put("cellPhone",haoma);
                    param.put("password",mima);
                    param.put("verificationCode",yanzhenma);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Geren_zhuce.this, Constants.yumingurl + Constants.geren_zhuce, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    // ret is turned into a string first, so a numeric 0 and the
                                    // text "0" both count as success.
                                    if (map.containsKey("ret") && "" + map.get("ret") != null && ("" + map.get("ret")).equals("0")) {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                        // Only success closes the activity; on failure the entered
                                        // fields stay so they can be corrected.
                                        Geren_zhuce.this.finish();
                                    } else {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Drives the resend label and keeps the code area unclickable while a countdown runs.
     */
    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总的时长，时间间隔（即onTick调用间隔时间）
        }
        /**
         * Looked up when each TimeCount is built, which only happens after setContentView, so the
         * view exists.
         */
        TextView timetext = (TextView) findViewById(R.id.zhuce_time);
        @Override
        public void onFinish() {//计时完毕时触发
            timetext.setText("重新获取");
            // Makes the code area clickable again so another code can be requested.
            yanzhenma.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){
            yanzhenma.setClickable(false);
            // Integer division truncates: with 59,400 ms left the label shows 59.
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");
        }
    }
}
