/*
 * Changes the payment password. onResume fills the phone number from UserInfoManager, an image
 * captcha goes with each SMS code request, and the submit button sends the phone, new password and
 * SMS code to the modify endpoint. Four text watchers call check, which enables the submit button
 * only while all four fields are non-empty. After the server accepts a code request, a TimeCount
 * countdown blocks the SMS trigger for sixty seconds; onDestroy cancels it. Both server replies
 * are acted on only when code equals 1 and the response map holds a "type" entry.
 */
package com.example.qrbus;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.ImageCodeUtilBean;
import com.rendaTro.WebUtil;
import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrSetResetPasswordActivity extends XBaseActivity {
    private Button button;
    private TextView phoneText;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText edittext4;
    private LinearLayout yanzhenma;
    private String url;
    private String url2;
    private HashMap<String, String> param;

    ImageView qr_graph_img;
    EditText qr_graph_edit;
    ImageCodeUtilBean imageCodeUtilBean;
    /**
     * Holds at most one running countdown. Each accepted code request cancels the previous
     * countdown before starting a new one.
     */
    private TimeCount timeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_zhanghumima);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init();
        setLisetener();
    }

    private void init() {
        initTop();
        top_title.setText("修改支付密码");
        //手机号
        phoneText = (TextView) findViewById(R.id.zhanghumima_edittext1);
        //支付密码
        newPasswordEdit = (EditText) findViewById(R.id.zhanghumima_edittext2);
        //确认密码
        confirmPasswordEdit = (EditText) findViewById(R.id.zhanghumima_edittext3);
        //验证码
        edittext4 = (EditText) findViewById(R.id.zhanghumima_edittext4);

        yanzhenma = (LinearLayout) findViewById(R.id.zhanghumima_yanzhenma);
        button = (Button) findViewById(R.id.zhanghumima_button);
        qr_graph_img = findViewById(R.id.qr_graph_img);
        qr_graph_edit = findViewById(R.id.qr_graph_edit);
        imageCodeUtilBean = new ImageCodeUtilBean(this, qr_graph_img);
        // The first captcha image loads straight away so the user can type it before asking for a
        // code. Its ukey travels with that request, pairing the typed text with the image.
        imageCodeUtilBean.refreshImageCode();
    }

    private void setLisetener() {
        phoneText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone view is watched as well because onResume fills it through a callback,
                // and check must run again once it has a value.
                check();
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        });
        edittext4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                check();
            }
        });

        yanzhenma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取手机号并判断格式
                String cellPhone = phoneText.getText().toString();
                // The code request checks the number with isValidphone, while submit uses
                // isMobileNO, so each path applies its own rule.
                if (!CommonUtil.isValidphone(cellPhone)) {
                    CommonUtil.showToast(QrSetResetPasswordActivity.this.getApplicationContext(), "手机号码格式不正确，请重新输入");
                } else {
                    //到接口获取短信验证码
                    final RequestBody body = new RequestBody();
                    body.setParam("cellPhone", cellPhone);
                    body.setParam("type", 1);
                    //图像验证码的配套参数
                    body.setParam("ukey", imageCodeUtilBean.getUkey());
                    body.setParam("imgcode", qr_graph_edit.getText().toString());
                    body.setPrintResult(true);
                    body.setPrintRequest(true);
                    HttpPush.getInstance().startRequest(QrSetResetPasswordActivity.this, body, WebUtil.newUrl + WebUtil.authcode,
                            new ServerResponseListener() {
                                @Override
                                public void response(ResponseBody data) {
                                    // A reply whose code is not 1, or whose map has no "type"
                                    // entry, is ignored without any message to the user.
                                    if (data.getCode() == 1) {
                                        Map map = data.getMap();
                                        if(!map.containsKey("type")){
                                            return;
                                        }
                                        // Concatenating with "" turns any stored value, including
                                        // null, into a string, so a numeric 1 and the string "1"
                                        // compare alike. Types 1 and 4 only show the server
                                        // message.
                                        if (("" + map.get("type")).equals("1") || ("" + map.get("type")).equals("4")) {
                                            String msg = data.getMsg();
                                            CommonUtil.showToast(QrSetResetPasswordActivity.this, msg);
                                        } else if (("" + map.get("type")).equals("3")) {
                                            //遇到图像验证码错误的 及时刷新验证码
                                            imageCodeUtilBean.refreshImageCode();
                                            String msg = data.getMsg();
                                            CommonUtil.showToast(QrSetResetPasswordActivity.this, msg);
                                        } else if (("" + map.get("type")).equals("0")) {
                                            // A type "0" reply starts the countdown. Any countdown
                                            // still running is cancelled first, so two timers
                                            // never write to the same label.
                                            if (timeCount != null) {
                                                timeCount.cancel();
                                            }
                                            // Sixty thousand milliseconds with one-second ticks
                                            // shows about sixty per-second updates before onFinish
                                            // makes the trigger clickable again.
                                            timeCount = new TimeCount(60000, 1000);
                                            timeCount.start();
                                        }
                                    }
                                }
                        });
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                String cellPhone = phoneText.getText().toString();
                String cellPwd1 = newPasswordEdit.getText().toString();
                // This value is read and then discarded; the equality check below reads both
                // fields again.
                confirmPasswordEdit.getText().toString();
                String vertifyCode = edittext4.getText().toString();
                // Checks run in this order: phone format, then judge returning 0 for a wrong
                // length, then 1 for a CJK character, then equality of the two entries. The
                // request goes out only when all of them pass. For example, "12345" stops at the
                // length message. The SMS code is required only to be non-empty, and check handles
                // that.
                if (!CommonUtil.isMobileNO(phoneText.getText().toString())) {
                    CommonUtil.showToast(QrSetResetPasswordActivity.this.getApplicationContext(), "手机号码格式不正确，请重新输入");
                } else if (judge(cellPwd1) == 0) {
                    CommonUtil
                            .showToast(QrSetResetPasswordActivity.this.getApplicationContext(), "输入密码为6位数字,请重新输入");
                } else if (judge(cellPwd1) == 1) {
                    CommonUtil.showToast(QrSetResetPasswordActivity.this.getApplicationContext(), "输入密码不能包含中文,请重新输入");
                } else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    CommonUtil.showToast(QrSetResetPasswordActivity.this.getApplicationContext(), "两次输入密码不一致，请重新输入");
                } else {
                    //请求接口修改密码
                    RequestBody body = new RequestBody();
                    body.setParam("cellPhone", cellPhone);
                    body.setParam("payPwd", cellPwd1);
                    body.setParam("code", vertifyCode);
                    HttpPush.getInstance().startRequest(
                            QrSetResetPasswordActivity.this, body,
                            WebUtil.newUrl + QrConstant.modifyPayPwd,
                            new ServerResponseListener() {
                                @Override
                                public void response(ResponseBody data) {
                                    if (data.getCode() == 1) {
                                        Map map = data.getMap();
                                        if(!map.containsKey("type")){
                                            return;
                                        }
                                        // Type "1" shows a success toast and finishes, returning
                                        // to the previous screen. Type "0" shows the server
                                        // message, or a default failure text when that is empty.
                                        // Any other type does nothing.
                                        if (map.get("type").toString().equals("1")) {
                                            QrConstant.showToast(QrSetResetPasswordActivity.this, "修改成功!");
                                            finish();
                                        } else if (map.get("type").toString().equals("0")) {
                                            QrConstant.showToast(QrSetResetPasswordActivity.this, TextUtils.isEmpty(data.getMsg()) ? "修改失败！" : data.getMsg());
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Only emptiness is tested here; format rules are enforced when the user taps submit.
     */
    private void check() {
        if (!(TextUtils.isEmpty(phoneText.getText().toString()))
                && !(TextUtils.isEmpty(newPasswordEdit.getText().toString()))
                && !(TextUtils.isEmpty(confirmPasswordEdit.getText().toString()))
                && !(TextUtils.isEmpty(edittext4.getText().toString()))) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();


        //获取用户信息
        UserInfoManager.getData(this, new UserInfoManager.UserBeanInerface() {
            @Override
            public void getuser(UserBean userBean) {
                phoneText.setText(userBean.getCellPhone());
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the views of a destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * As an inner class, each TimeCount keeps a reference to the activity. timetext is looked up
     * when the timer is constructed, from the activity's current layout.
     */
    class TimeCount extends CountDownTimer {

        TextView timetext = (TextView) findViewById(R.id.wangji_text);


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            timetext.setText("重新获取");
            yanzhenma.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is reset on every tick, so yanzhenma ignores taps for the whole
            // countdown. Integer division shows whole seconds: 42,900 ms remaining displays 42.
            yanzhenma.setClickable(false);
            timetext.setText((millisUntilFinished / 1000) + "秒后获取");

        }
    }

    // 判断密码长度是否为6位及是否包含中文
    private int judge(String mima) {
        if (mima.length() != 6) {
            return 0;
        }
        String check = "[\u4e00-\u9fa5]";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(mima);
        if (matcher.find()) {
            return 1;
        }
        return -1;
    }

}
