/*
 * Runs the phone-and-password login screen: onCreate inflates the layout, init looks up the views,
 * and setListener wires up the login button, the register and forgot-password links, the agreement
 * checkbox and the two clickable agreement links. init must run before setListener. The login
 * button does nothing useful until checkProtocol has switched isAgree on; it then validates the
 * input with judgePassword and sends the phone and the encrypted password through HttpPush. A
 * successful reply of type 2 stores the token and user data, returns RESULT_OK with the userId,
 * posts login events on EventBus and opens the main screen by URI. onActivityResult handles the
 * screens started with request codes 100 and 200.
 */
package com.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Explode;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.ralneDex.message.CollegeMessage;
import com.ralneDex.message.GetNewTokenEvent;
import com.ralneDex.message.LineCollegeEvent;
import com.ralneDex.message.LoginMessage;
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class Login extends XBaseActivity {
    private EditText shoujihao_edittext;
    private EditText mima_edittext;
    private Button button;
    private TextView register;
    private TextView forgetpassword;
    private LinearLayout layoutProtocol;
    private ImageView ivCheckProtocol;
    private TextView tvProtocol;
    /**
     * Starts false, so login is refused until the agreement row has been tapped an odd number of
     * times.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Asks for the soft keyboard to be shown when the screen opens; a login click that passes
        // the agreement check switches this to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        // Explode enter transitions exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置进入过渡动画
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }

        // init must come first because setListener dereferences every view field that init
        // assigns.
        init();
        setListener();

    }


    private void init() {
        //      得到对象
        this.shoujihao_edittext = (EditText) this.findViewById(R.id.edittext1);
        this.mima_edittext = (EditText) this.findViewById(R.id.edittext2);
        this.button = (Button) this.findViewById(R.id.denglu_button);
        this.register = (TextView) this.findViewById(R.id.denglu_zhuce_layout);
        this.forgetpassword = (TextView) this.findViewById(R.id.denglu_wangjimima_layout);
        this.layoutProtocol = (LinearLayout) this.findViewById(R.id.layoutProtocol);
        this.tvProtocol = (TextView) this.findViewById(R.id.tvProtocol);
        this.ivCheckProtocol = (ImageView) this.findViewById(R.id.ivCheck);
    }


    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // Without agreement no field is validated and no request is sent; only the toast
                // at the end of this method appears.
                if (isAgree) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    final String phone = shoujihao_edittext.getText().toString();
                    final String password = mima_edittext.getText().toString();
                    // Checks run in a fixed order and stop at the first failure: empty phone,
                    // empty password, phone format, then password length and Chinese characters
                    // through judgePassword.
                    if (TextUtils.isEmpty(shoujihao_edittext.getText().toString())) {
                        CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
                    } else if (TextUtils.isEmpty(password)) {
                        CommonUtil.showToast(getApplicationContext(), "请输入密码");
                    } else if (!CommonUtil.isMobileNO(shoujihao_edittext.getText().toString())) {
                        CommonUtil.showToast(getApplicationContext(), "手机号码格式不正确，请重新输入");
                    } else if ((judgePassword(password) + "").equals("0")) {
                        CommonUtil.showToast(getApplicationContext(), "输入密码为6~16位,请重新输入");
                    } else if (judgePassword(password) == 1) {
                        CommonUtil.showToast(getApplicationContext(), "输入密码不能包含中文,请重新输入");
                    } else {
                        // The phone goes as typed, while the password is AES-encrypted through
                        // CommonUtil and the isEncrypt flag is set to true beside it; request and
                        // result printing are switched on.
                        RequestBody requestBody = new RequestBody();
                        requestBody.setParam("cellPhone", phone);
                        requestBody.setParam("password", CommonUtil.encryptAES(password, "YOUR_AES_KEY_16B"));
                        requestBody.setParam("isEncrypt", true);
                        requestBody.setPrintRequest(true);
                        requestBody.setPrintResult(true);
                        // The request goes to WebUtil.newUrl plus WebUtil.login, and the answer
                        // arrives in the listener; a code other than 1 is not handled here.
                        HttpPush.getInstance().startRequest(Login.this, requestBody, WebUtil.newUrl + WebUtil.login, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                // Code 1 counts as success. The server message is shown unless it
                                // equals the fixed success text, so a plain success shows no
                                // toast.
                                if (responseBody.getCode() == 1) {
                                    String msg = responseBody.getMsg();
                                    if (!msg.equals("登录成功")) {
                                        CommonUtil.showToast(Login.this, msg);
                                    }
                                    Map mapData = responseBody.getMap();
                                    // Only a reply whose type, as text, equals "2" goes on to
                                    // store the login; any other type stops after the toast.
                                    // Appending "" lets a stored number 2 and a string "2" both
                                    // match.
                                    if (mapData.containsKey("type") && (mapData.get("type") + "").equals("2")) {
                                        Map map = (Map) mapData.get("token");
                                        // Each token field is copied from the nested token map as
                                        // a string. Because of the + "" concatenation, a missing
                                        // key becomes the text "null" rather than a null value.
                                        Token token = new Token();
                                        token.setUserId(map.get("userId") + "");
                                        token.setCreateTime(map.get("createTime") + "");
                                        token.setExpireTime(map.get("expireTime") + "");
                                        token.setFreshToken(map.get("freshToken") + "");
                                        token.setToken(map.get("token") + "");
                                        token.setId(map.get("id") + "");
                                        // The token and the user map are stored before the result
                                        // is set and before any event below is posted.
                                        TokenSavemanager.save(token);
                                        UserInfoManager.saveUserBean((Map) mapData.get("user"));
                                        // The caller receives the same userId that was just saved
                                        // in the token.
                                        Intent intent = new Intent();
                                        intent.putExtra("userId", map.get("userId") + "");
                                        setResult(RESULT_OK, intent);
                                        // The result is set again with the same intent, so the
                                        // caller gets RESULT_OK together with the userId
                                        // extra.
                                        setResult(RESULT_OK, intent);
                                        // Four events are posted on the default EventBus, one
                                        // after another, to announce the login to whatever
                                        // subscribers are registered.
                                        EventBus.getDefault().post(new CollegeMessage(true));
                                        EventBus.getDefault().post(new LineCollegeEvent(true));
                                        EventBus.getDefault().post(new LoginMessage());
                                        EventBus.getDefault().post(new GetNewTokenEvent());
                                        // The main screen is opened through an implicit intent
                                        // carrying a custom-scheme URI, and this activity then
                                        // finishes so it leaves the back stack.
                                        Intent intent1 = new Intent();
                                        intent1.setData(Uri.parse("eltevo://www.main.com"));
                                        Login.this.startActivity(intent1);
                                        Login.this.finish();
                                    }

                                }

                            }
                        });
                    }
                } else {
                    CommonUtil.showToast(Login.this, "请同意协议");
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this.getApplicationContext(), RegisterActivity.class);
                // Request code 200: if registration returns RESULT_OK, onActivityResult closes
                // this screen as well.
                startActivityForResult(intent, 200);
            }
        });

        /**
         * 点击忘记密码
         */
        forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this.getApplicationContext(), ResetPassWordActivity.class);
                // Request code 100 lets onActivityResult prefill the phone number that the reset
                // screen returns.
                startActivityForResult(intent, 100);
            }
        });
        /**
         * 协议选择
         */
        layoutProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProtocol();
            }
        });
        // In this 13-character text the span ends are exclusive. 0 to 5 covers the opening bracket
        // and the four characters of the first title, and 7 to 12 does the same for the second, so
        // each closing bracket and the joining character stay unclickable.
        SpannableString ss = new SpannableString("《用户协议》和《隐私政策》");
        // 设置"用户协议"的点击事件
        ClickableSpan clickableSpan = new MyClickableSpan(this);
        ss.setSpan(clickableSpan, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置"隐私政策"的点击事件
        ClickableSpan clickableSpan2 = new MyClickableSpan2(this);
        ss.setSpan(clickableSpan2, 7, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvProtocol.setText(ss);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans; without it
        // the links do not react.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 选择或取消勾选协议状态
     */
    private void checkProtocol() {
        // Flips isAgree and swaps the checkbox drawable in the same step, so the image matches the
        // flag after every tap.
        if (isAgree) {
            isAgree = false;
            ivCheckProtocol.setImageResource(R.drawable.qr_fuxuan);
        } else {
            isAgree = true;
            ivCheckProtocol.setImageResource(R.drawable.qr_fuxuan_gou);
        }
    }

    /**
     * 返回密码合法性0不合法，1输入中文-1密码合法
     */
    private int judgePassword(String password) {
        // The character class covers the CJK Unified Ideographs range U+4E00 to U+9FA5.
        String UNICODE_CHN_PATTERN = "[\u4e00-\u9fa5]";//判断中文   
        // Length is checked first, so a password that is both too short and Chinese, such as a
        // single ideograph, reports 0 rather than 1.
        if (password.length() < 6 || password.length() > 16) {
            return 0;
        }
        Pattern p = Pattern.compile(UNICODE_CHN_PATTERN);
        Matcher m = p.matcher(password);
        // find succeeds if any single character anywhere in the password falls in the range.
        if (m.find()) {
            return 1;
        }
        return -1;
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        // Hides the keyboard for the window that holds the given view; if the input method service
        // is unavailable, nothing happens.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful reset, the returned phone fills the phone field, and the password
        // field is cleared and focused for re-entry.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("phone");
            shoujihao_edittext.setText(phone);
            mima_edittext.requestFocus();
            mima_edittext.setText("");
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * 隐私政策
     */
    private static class MyClickableSpan2 extends ClickableSpan {
        /**
         * Holds the activity only weakly, so the span kept by the TextView keeps no strong
         * reference to it.
         */
        private final WeakReference<Login> activityRef;

        public MyClickableSpan2(Login activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View widget) {
            // The activity is fetched from the weak reference at click time, and the page is
            // opened from it.
            Login activity = activityRef.get();
            Intent intent = new Intent(activity, BaseWebActivity.class);
            intent.putExtra("title", "春城e路通隐私政策");
            // The privacy page is WebUtil.ip plus a fixed static path, passed with a title as
            // extras to BaseWebActivity.
            intent.putExtra("url", WebUtil.ip + "/static/html/user-privacy.html");
            activity.startActivity(intent);
        }
    }

    /**
     * 用户协议
     */
    private static class MyClickableSpan extends ClickableSpan {
        private final WeakReference<Login> activityRef;

        public MyClickableSpan(Login activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View widget) {
            Login activity = activityRef.get();
            Intent intent = new Intent(activity, BaseWebActivity.class);
            intent.putExtra("title", "春城e路通用户协议");
            // The user agreement page is WebUtil.ip plus WebUtil.UserAgree, passed with a title as
            // extras to BaseWebActivity.
            intent.putExtra("url", WebUtil.ip + WebUtil.UserAgree);
            activity.startActivity(intent);
        }
    }

}
