/*
 * Runs phone-number sign-up: four text fields supply the phone, password, confirmation and
 * verification code, and all are checked locally before anything is sent. Tapping the code area
 * validates the phone, starts a 60-second TimeCount that keeps that area unclickable, and asks the
 * authcode endpoint for a code with type 0. Tapping the register button checks, in order, that
 * every field is filled, the agreement is ticked, the phone matches the format, panduan accepts
 * the password and the confirmation equals it, then posts to the register endpoint. A reply with
 * code 1 and type "2" stores the token and user map, posts a CollegeMessage(true) on the default
 * EventBus and closes the screen.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.message.CollegeMessage;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

//注册界面
public class RegisterActivity extends XBaseActivity {


    SharedPreferences sp;

    /**
     * edittext1 to edittext4 hold, in order, the phone number, password, password confirmation and
     * verification code, as the register handler reads them.
     */
    private EditText edittext1;
    private EditText edittext2;
    private EditText edittext3;
    private EditText edittext4;
    private SharedPreferences.Editor editor;
    /**
     * Tap target for requesting a code; TimeCount turns its clickability off on every tick and
     * back on when it finishes.
     */
    private LinearLayout yanzhenma;
    private RelativeLayout danxuankuang;
    /**
     * The agreement counts as accepted exactly when zhuce_weixuanzhong_img is not visible; the
     * danxuankuang listener flips the two images together.
     */
    private ImageView zhuce_xuanzhong_img;
    private ImageView zhuce_weixuanzhong_img;
    private String url;
    private String url2;
    private HashMap<String, String> param;
    private Button button;
    /**
     * Countdown for the code area; null until the first valid code request, and cancelled in
     * onDestroy so its callbacks stop touching this screen's views.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_zhuce);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sp = getSharedPreferences("Zidongdenglu", MODE_PRIVATE);
        editor = sp.edit();
        // init must run before setLisetener, because the listeners are attached to views that init
        // looks up and stores in fields.
        init();
        setLisetener();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


    private void init() {
        findViewById(R.id.geren_zhuce_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
        danxuankuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps which of the two images is shown; e.g. with the unticked image
                // gone, a tap shows it and hides the ticked one, so registration is refused until
                // the next tap.
                if (zhuce_weixuanzhong_img.getVisibility() == View.GONE) {
                    zhuce_weixuanzhong_img.setVisibility(View.VISIBLE);
                    zhuce_xuanzhong_img.setVisibility(View.GONE);
                } else {
                    zhuce_weixuanzhong_img.setVisibility(View.GONE);
                    zhuce_xuanzhong_img.setVisibility(View.VISIBLE);
                }
            }
        });
        //获取验证码
        yanzhenma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String haoma2 = edittext1.getText().toString();
                if (TextUtils.isEmpty(haoma2)) {
                    Constants.showToast(getApplicationContext(), "请输入手机号码");
                } else if (!isValidphone(haoma2)) {
                    Constants.showToast(getApplicationContext(), "手机号码格式不正确，请重新输入");
                } else {
                    // 60,000 ms in 1,000 ms steps gives about sixty ticks before onFinish makes
                    // the area clickable again; the timer starts before the request is sent and
                    // does not depend on its reply.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    RequestBody requestBody = new RequestBody();
                    requestBody.setParam("cellPhone", haoma2);
                    // Type 0 marks this as the sign-up case; the password reset screen sends 1 to
                    // the same endpoint.
                    requestBody.setParam("type", 0);
                    HttpPush.getInstance().startRequest(RegisterActivity.this, requestBody, Constants.newUrl + Constants.authcode, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            // Only replies with code 1 and a type of 0, 1 or 4 show the server
                            // message; other replies give no feedback here. The "" + value form
                            // compares text, so an Integer 0 and a String "0" both match.
                            if (responseBody.getCode() == 1) {
                                Map<String, Object> map = responseBody.getMap();
                                if (map.containsKey("type")) {
                                    if (("" + map.get("type")).equals("0") || ("" + map.get("type")).equals("1") || ("" + map.get("type")).equals("4")) {
                                        String msg = responseBody.getMsg();
                                        Constants.showToast(RegisterActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        //点击注册
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String haoma = edittext1.getText().toString();
                String mima = edittext2.getText().toString();
                String querenmima = edittext3.getText().toString();
                // This local String shadows the yanzhenma layout field inside this handler.
                String yanzhenma = edittext4.getText().toString();
                // Any empty field stops here, before the agreement or format checks.
                if (TextUtils.isEmpty(haoma) || TextUtils.isEmpty(mima) || TextUtils.isEmpty(querenmima) || TextUtils.isEmpty(yanzhenma)) {
                    Constants.showToast(getApplicationContext(), "请填写完整");
                } else {
                    // The agreement is checked before the phone and password, so an unticked box
                    // is reported first even when other input is also wrong.
                    if (zhuce_weixuanzhong_img.getVisibility() == View.VISIBLE) {
                        Constants.showToast(getApplicationContext(), "请接受用户协议");
                    } else if (!isValidphone(haoma)) {
                        Constants.showToast(getApplicationContext(), "手机号码格式不正确，请重新输入");
                    } else if (("" + panduan(mima)).equals("0")) {
                        Constants.showToast(getApplicationContext(), "输入密码为6~16位,请重新输入");
                    } else if (panduan(mima) == 1) {
                        Constants.showToast(getApplicationContext(), "输入密码不能包含中文,请重新输入");
                    } else if (!mima.equals(querenmima)) {
                        Constants.showToast(getApplicationContext(), "两次输入密码不一致，请重新输入");
                    } else {
                        RequestBody requestBody = new RequestBody();
                        requestBody.setParam("cellPhone", haoma);
                        requestBody.setParam("password", mima);
                        requestBody.setParam("code", yanzhenma);
                        HttpPush.getInstance().startRequest(RegisterActivity.this, requestBody, Constants.newUrl + Constants.register, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                // With code 1 the server message is always shown; only type "2"
                                // goes on to store the session, while other types leave the screen
                                // open.
                                if (responseBody.getCode() == 1) {
                                    String msg = responseBody.getMsg();
                                    Constants.showToast(RegisterActivity.this, msg);
                                    Map<String, Object> map = responseBody.getMap();
                                    if (map.containsKey("type")) {
                                        if (("" + map.get("type")).equals("2")) {
                                            //获取Token并保存
                                            Map<String, Object> objectHashMap = (Map<String, Object>) map.get("token");
                                            Token token = new Token();
                                            token.setUserId("" + objectHashMap.get("userId"));
                                            token.setCreateTime("" + objectHashMap.get("createTime"));
                                            token.setExpireTime("" + objectHashMap.get("expireTime"));
                                            token.setFreshToken("" + objectHashMap.get("freshToken"));
                                            token.setToken("" + objectHashMap.get("token"));
                                            token.setId("" + objectHashMap.get("id"));
                                            TokenSavemanager.save(RegisterActivity.this, token);
                                            //获取用户信息并保存
                                            UserInfoManager.saveUserBean(RegisterActivity.this, (Map<String, Object>) map.get("user"));
                                            // CollegeMessage(true) is posted only on this success
                                            // path, after both saves have been called.
                                            EventBus.getDefault().post(new CollegeMessage(true));
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        //查看用户协议
        findViewById(R.id.user_agreement_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }

        });
    }
    //密码格式
    private int panduan(String mima) {
        Pattern p;
        Matcher m;
        int i ;
        // Bounds are inclusive: length 5 or 17 returns 0, while 6 and 16 go on to the character
        // check.
        if ((mima.length()) < 6 || (mima.length()) > 16){
            return i = 0;
        }
        p = Pattern.compile("[\u4e00-\u9fa5]");
        m = p.matcher(mima);
        // find looks anywhere in the string, so a single ideograph in U+4E00 to U+9FA5 at any
        // position gives 1.
        if (m.find())
            i = 1;
        else
            i = -1;
        return i;
    }
    //电话号码格式验证
    private boolean isValidphone(String phone) {
        // matches requires the whole input to fit: 11 digits, the first 1 and the second from 3 to
        // 9; a number starting 12, or one with 10 or 12 digits, fails.
        String s = "[1][3456789]\\d{9}";
        Pattern pattern = Pattern.compile(s);
        Matcher mc = pattern.matcher(phone);
        return mc.matches();
    }
    //点击获取验证码时的时间计时

    class TimeCount extends CountDownTimer {

        /**
         * Looked up through the enclosing activity when a TimeCount is constructed, so instances
         * must be created after setContentView.
         */
        TextView timetext = (TextView) findViewById(R.id.zhuce_time);

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            yanzhenma.setClickable(false);
            // Integer division truncates the remaining time, e.g. 59,400 ms left shows 59.
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            timetext.setText("重新获取");
            yanzhenma.setClickable(true);
        }
    }
}
