/*
 * Runs password recovery by phone: four text fields supply the phone, new password, confirmation
 * and verification code. Tapping the code area validates the phone, replaces any running TimeCount
 * with a fresh 60-second one and asks the authcode endpoint for a code with type 1. Tapping the
 * confirm button checks that every field is filled, the phone format, panduan and the
 * confirmation, then posts to the setpassword endpoint. A reply with code 1 and type "2" stores
 * the returned token and finishes with RESULT_OK, returning the phone number as the "phone" extra
 * to the calling screen.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//找回密码
public class ResetPassWordActivity extends XBaseActivity {

    /**
     * edittext1 to edittext4 are read as the phone, new password, confirmation and verification
     * code by the confirm handler.
     */
    private EditText edittext1;
    private EditText edittext2;
    private EditText edittext3;
    private EditText edittext4;
    private Button button;
    /**
     * Tap target for a new code; TimeCount disables it while counting down.
     */
    private LinearLayout yanzhenma;
    private HashMap<String, String> param;
    private String url;
    private String url2;
    /**
     * Current countdown; null until a valid request, replaced on each later one and cancelled in
     * onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren_wangjimima);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The listeners rely on the views that init stores, so init has to come first.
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
        findViewById(R.id.geren_wangjimima_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edittext1 = (EditText) findViewById(R.id.wangji_edittext1);
        edittext2 = (EditText) findViewById(R.id.wangji_edittext2);
        edittext3 = (EditText) findViewById(R.id.wangji_edittext3);
        edittext4 = (EditText) findViewById(R.id.wangji_edittext4);
        yanzhenma = (LinearLayout) findViewById(R.id.wangji_yanzhenma);
        button = (Button) findViewById(R.id.wangji_button);
    }

    private void setLisetener() {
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
                    // Cancelling the old timer first keeps two countdowns from writing the same
                    // label, and stops the older one from re-enabling the area early when it
                    // finishes.
                    if (time != null) {
                        time.cancel();
                    }
                    // Sixty seconds with one-second ticks; the area stays unclickable until
                    // onFinish.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    RequestBody requestBody = new RequestBody();
                    requestBody.setParam("cellPhone", haoma2);
                    // Type 1 marks the reset case; the sign-up screen sends 0 to the same
                    // endpoint.
                    requestBody.setParam("type", 1);
                    HttpPush.getInstance().startRequest(ResetPassWordActivity.this, requestBody, Constants.newUrl + Constants.authcode, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            if (responseBody.getCode() == 1) {
                                Map<String, Object> map = responseBody.getMap();
                                if (map.containsKey("type")) {
                                    // Type 2 is accepted here in addition to 0, 1 and 4, so four
                                    // reply types show the server message; comparing text via "" +
                                    // value matches both numbers and strings.
                                    if (("" + map.get("type")).equals("2") || ("" + map.get("type")).equals("0") || ("" + map.get("type")).equals("1") || ("" + map.get("type")).equals("4")) {
                                        String msg = responseBody.getMsg();
                                        Constants.showToast(ResetPassWordActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
                }

            }
        });
        //确认提交
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String haoma = edittext1.getText().toString();
                String mima = edittext2.getText().toString();
                String querenmima = edittext3.getText().toString();
                String yanzhenma = edittext4.getText().toString();
                if (TextUtils.isEmpty(haoma) || TextUtils.isEmpty(mima) || TextUtils.isEmpty(querenmima) || TextUtils.isEmpty(yanzhenma)) {
                    Constants.showToast(getApplicationContext(), "请填写完整");
                } else {
                    // There is no agreement check on this screen; the order is phone format,
                    // length, ideographs, then confirmation, and only the first failure's toast is
                    // shown.
                    if (!isValidphone(haoma)) {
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
                        HttpPush.getInstance().startRequest(ResetPassWordActivity.this, requestBody, Constants.newUrl + Constants.setpassword, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                if (responseBody.getCode() == 1) {
                                    Map<String, Object> map = responseBody.getMap();
                                    if (map.containsKey("type")) {
                                        // Types 0, 1 and 2 show the message; only 2 saves the
                                        // token and closes, while the others leave the form open.
                                        if (("" + map.get("type")).equals("0") || ("" + map.get("type")).equals("1") || ("" + map.get("type")).equals("2")) {
                                            String msg = responseBody.getMsg();
                                            Constants.showToast(ResetPassWordActivity.this, msg);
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
                                                TokenSavemanager.save(ResetPassWordActivity.this, token);
                                                // Unlike sign-up, no user map is saved and no event
                                                // is posted; the caller receives the phone number
                                                // through the result intent instead.
                                                Intent intent = new Intent();
                                                intent.putExtra("phone", haoma);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

        });
    }
    //密码格式
    private int panduan(String mima) {
        Pattern p;
        Matcher m;
        int i ;
        // Inclusive bounds: 6 and 16 pass, while 5 and 17 return 0 before the pattern is built.
        if ((mima.length()) < 6 || (mima.length()) > 16){
            return i = 0;
        }
        p = Pattern.compile("[\u4e00-\u9fa5]");
        m = p.matcher(mima);
        // One ideograph from U+4E00 to U+9FA5 anywhere in the password is enough for 1.
        if (m.find())
            i = 1;
        else
            i = -1;
        return i;
    }
    //电话号码格式验证
    private boolean isValidphone(String phone) {
        // Whole-string match of 11 digits beginning with 1 and then 3 to 9; a number starting 12,
        // or one of 10 or 12 digits, is rejected.
        String s = "[1][3456789]\\d{9}";
        Pattern pattern = Pattern.compile(s);
        Matcher mc = pattern.matcher(phone);
        return mc.matches();
    }
    //点击获取验证码时的时间计时
    class TimeCount extends CountDownTimer {

        /**
         * Found through the outer activity at construction, so a TimeCount can only be built once
         * the layout is set.
         */
        TextView timetext = (TextView) findViewById(R.id.wangji_text);

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            yanzhenma.setClickable(false);
            // Whole seconds by integer division, e.g. 42,800 ms left shows 42.
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            // Restores the label and the clickability of the area that each tick turned off.
            timetext.setText("重新获取");
            yanzhenma.setClickable(true);
        }
    }
}
