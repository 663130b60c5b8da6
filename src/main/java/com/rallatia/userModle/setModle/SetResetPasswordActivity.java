/*
 * Screen for setting a new password using a phone code and an image code. onCreate loads the first
 * image code, onResume fills the phone number from UserInfoManager, and the code link sends the
 * phone, image-code key and typed image code to the authcode endpoint. A successful send starts a
 * 60-second TimeCount that keeps the link unclickable, while any other result refreshes the image
 * code. The submit button checks the fields locally, posts to the setpassword endpoint, and on
 * result type "2" saves the returned token and closes. onDestroy cancels any countdown that is
 * still running.
 */
package com.rallatia.userModle.setModle;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.ImageCodeUtilBean;
import com.rendaTro.WebUtil;
import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetResetPasswordActivity extends XBaseActivity {
    /**
     * Declared as a TextView and filled from the stored user profile, so the phone number is not
     * typed on this screen.
     */
    private TextView edittext1;
    private EditText edittext2, edittext3, edittext4, recompose_graph_edit;
    private Button button;

    private ImageView recompose_graph_img;

    private String url, url2;
    private HashMap<String, String> param;

    ImageCodeUtilBean imageCodeUtilBean;
    TextView timetext;
    /**
     * At most one countdown runs at a time: each successful send cancels the previous one before
     * starting a new one.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghumima);
        // Opens with the soft keyboard shown; the submit handler hides it again.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        init();

        setLisetener();
    }

    private void init() {
        findViewById(R.id.zhanghumima_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetResetPasswordActivity.this.onBackPressed();
            }
        });
        edittext1 = (TextView) findViewById(R.id.zhanghumima_edittext1);
        edittext2 = (EditText) findViewById(R.id.zhanghumima_edittext2);
        edittext3 = (EditText) findViewById(R.id.zhanghumima_edittext3);
        edittext4 = (EditText) findViewById(R.id.zhanghumima_edittext4);
        button = (Button) findViewById(R.id.zhanghumima_button);

        recompose_graph_edit = (EditText) findViewById(R.id.recompose_graph_edit);
        recompose_graph_img = (ImageView) findViewById(R.id.recompose_graph_img);

        timetext = (TextView) findViewById(R.id.wangji_text);

        // The bean is tied to the image view. Its key (getUkey()) is sent with the typed text, so
        // the text must match the most recently loaded image.
        imageCodeUtilBean = new ImageCodeUtilBean(this, recompose_graph_img);
        imageCodeUtilBean.refreshImageCode();
    }

    private void setLisetener() {

        timetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here only emptiness is checked; the phone format is validated only on submit.
                String number = edittext1.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                            "请输入手机号码");
                } else {
                    if (TextUtils.isEmpty(recompose_graph_edit.getText().toString())) {
                        CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                                "请输入图形验证码！");
                    } else {

                        RequestBody requestBody = new RequestBody();
                        requestBody.setParam("cellPhone", number);
                        requestBody.setParam("type", 1);
                        requestBody.setParam("ukey", imageCodeUtilBean.getUkey());
                        requestBody.setParam("imgcode", recompose_graph_edit.getText().toString());

                        HttpPush.getInstance().startRequest(
                                SetResetPasswordActivity.this,
                                requestBody,
                                WebUtil.newUrl + WebUtil.authcode,
                                new ServerResponseListener() {
                                    @Override
                                    public void response(ResponseBody responseBody) {
                                        // Only responses with code 1 are handled; any other code
                                        // gets no feedback from this handler. The server message
                                        // is shown whatever "type" holds.
                                        if (responseBody.getCode() == 1) {
                                            Map map = responseBody.getMap();
                                            String msg = responseBody.getMsg();
                                            CommonUtil.showToast(SetResetPasswordActivity.this, msg);
                                            if (map.containsKey("type")) {
                                                // Type "0" starts the countdown. Any other type
                                                // loads a fresh image so the user retries with a new
                                                // one.
                                                if (("" + map.get("type")).equals("0")) {
                                                    if (timeCount != null) {
                                                        timeCount.cancel();
                                                    }
                                                    // Runs for 60000 ms with a tick every 1000 ms;
                                                    // onTick shows the remaining whole seconds, for
                                                    // example 42500 ms shows 42.
                                                    timeCount = new TimeCount(60000, 1000);
                                                    timeCount.start();
                                                } else {
                                                    imageCodeUtilBean.refreshImageCode();
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetResetPasswordActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String number = edittext1.getText().toString();
                String password = edittext2.getText().toString();
                String password2 = edittext3.getText().toString();
                String verifycode = edittext4.getText().toString();
                // All four fields must be non-empty before any other check; otherwise one toast
                // asks for them to be filled in.
                if (!TextUtils.isEmpty(number)
                        && !TextUtils.isEmpty(password)
                        && !TextUtils.isEmpty(password2)
                        && !TextUtils.isEmpty(verifycode) ) {
                    if (!CommonUtil.isValidphone(edittext1.getText().toString())) {
                        CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                                "手机号码格式不正确，请重新输入");
                    } else {
                        // panduan returns 0 for a bad length, 1 if the text contains a CJK
                        // character and -1 if it passes. Here the result is compared as text
                        // against "0", and the next branch calls it again.
                        if (("" + panduan(password)).equals("0")) {
                            CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                                    "输入密码为6~16位,请重新输入");
                        } else if (panduan(password) == 1) {
                            CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                                    "输入密码不能包含中文,请重新输入");
                        } else {
                            // Compares the two password fields exactly, so case and spaces count.
                            if (!edittext2.getText().toString().equals(edittext3.getText().toString())) {
                                CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                                        "两次输入密码不一致，请重新输入");
                            } else {
                                    //开始请求
                                    RequestBody requestBody = new RequestBody();
                                    requestBody.setParam("cellPhone", number);
                                    requestBody.setParam("password", password);
                                    requestBody.setParam("code", verifycode);
                                HttpPush.getInstance().startRequest(
                                        SetResetPasswordActivity.this,
                                        requestBody,
                                        WebUtil.newUrl + WebUtil.setpassword,
                                        new ServerResponseListener() {
                                            @Override
                                            public void response(ResponseBody responseBody) {
                                                // Result types "0", "1" and "2" each show the server
                                                // message. Only "2" goes on to save a token and
                                                // close, and any other type shows nothing.
                                                if (responseBody.getCode() == 1) {
                                                    Map map = responseBody.getMap();
                                                    if (map.containsKey("type")) {
                                                        if (("" + map.get("type")).equals("0") ||
                                                                ("" + map.get("type")).equals("1") ||
                                                                ("" + map.get("type")).equals("2")) {
                                                            String msg = responseBody.getMsg();
                                                            CommonUtil.showToast(SetResetPasswordActivity.this, msg);
                                                            if (("" + map.get("type")).equals("2")) {
                                                                // Each token field is turned into text by
                                                                // concatenation, so a missing field is stored as the
                                                                // text "null".
                                                                Map tokenmap = (Map) map.get("token");

                                                                //保存Token
                                                                Token token = new Token();
                                                                token.setUserId("" + tokenmap.get("userId"));
                                                                token.setCreateTime("" + tokenmap.get("createTime"));
                                                                token.setExpireTime("" + tokenmap.get("expireTime"));
                                                                token.setFreshToken("" + tokenmap.get("freshToken"));
                                                                token.setToken("" + tokenmap.get("token"));
                                                                token.setId("" + tokenmap.get("id"));

                                                                // The token is saved before finish(), so it is
                                                                // already stored when the previous screen resumes.
                                                                TokenSavemanager.save(token);
                                                                SetResetPasswordActivity.this.finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
                } else {
                    CommonUtil.showToast(SetResetPasswordActivity.this.getApplicationContext(),
                            "请填写完整");
                }
            }
        });
    }

    /*
    计时自定义类
     */
    class TimeCount extends CountDownTimer {

        /**
         * Counts down and controls whether the code link can be clicked.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Clickability is turned off on every tick and only turned back on in onFinish, so the
            // link cannot start another request during the countdown.
            timetext.setClickable(false);
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            timetext.setText("重新获取");
            timetext.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the phone field is refreshed from the stored profile each time
        // the screen returns.
        UserInfoManager.getData(this, new UserInfoManager.UserBeanInerface() {
            @Override
            public void getuser(UserBean userBean) {
                edittext1.setText(userBean.getCellPhone());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from updating timetext after the
        // activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    private int panduan(String mima) {
        if (mima.length() < 6 || mima.length() > 16) {
            return 0;
        } else {
            Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
            Matcher m = pattern.matcher(mima);
            if (m.find()) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
