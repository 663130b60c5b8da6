/*
 * Runs the phone-number registration screen: the user passes an image captcha to get an SMS code,
 * enters a password twice, ticks the agreement box and submits. The countdown label's click
 * handler posts to the auth-code endpoint. On a type "0" reply it starts a 60-second TimeCount
 * that keeps the label unclickable; any other type reloads the captcha image. The submit button
 * checks the fields with panduan and the isAgree flag, then posts the encrypted password to the
 * register endpoint. On a type "2" reply it stores the returned token and user, posts a
 * CollegeMessage on EventBus and closes the screen.
 */
package com.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.ImageCodeUtilBean;
import com.rendaTro.WebUtil;
import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.ralneDex.message.CollegeMessage;
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */

public class RegisterActivity extends XBaseActivity {
    /**
     * Input fields for the phone number, the password, its confirmation, the SMS code and the
     * image captcha answer.
     */
    private EditText phone_edit, pwd, sure_pwd, vali,grap_edit;
    private TextView timetext;
    private String url,url2;
    private Button button;
    private SharedPreferences.Editor editor;
    private HashMap<String,String> param;
    private RelativeLayout danxuankuang;
    /**
     * Shows the captcha in grap_img and holds the key that the code request sends along with the
     * typed answer.
     */
    private ImageCodeUtilBean imageCodeUtilBean;
    private ImageView grap_img;
    /**
     * Agreement checkbox state. It starts false, only checkProtocol flips it, and registration is
     * refused while it is false.
     */
    private boolean isAgree=false;
    private LinearLayout layoutProtocol;
    private TextView tvProtocol;
    private ImageView ivCheckProtocol;
    /**
     * Countdown for the SMS-code label. A new one is created on each successful code request, and
     * it is cancelled in onDestroy.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Asks for the soft keyboard to be shown when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init();
        setLisetener();
    }
    @Override
    protected void onDestroy() {
        // A running CountDownTimer would keep calling onTick on this activity's label after
        // destruction, so it is stopped here. The null check covers the case where no code was
        // ever requested.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
    private void init(){
        initTop();
        top_title.setText("注册");
        phone_edit = (EditText)findViewById(R.id.phone_edit);
        pwd = (EditText)findViewById(R.id.pwd);
        sure_pwd = (EditText)findViewById(R.id.sure_pwd);
        vali = (EditText)findViewById(R.id.vali);
        timetext = (TextView)findViewById(R.id.zhuce_time);
        button = (Button)findViewById(R.id.zhuce_button);
        grap_edit=(EditText)findViewById(R.id.graph_edit);
        grap_img=(ImageView)findViewById(R.id.graph_img);
        imageCodeUtilBean = new ImageCodeUtilBean(this, grap_img);
        // Fetches the first captcha at once, so an image is there before the user asks for an SMS
        // code.
        imageCodeUtilBean.refreshImageCode();
        layoutProtocol = findViewById(R.id.layoutProtocol);
        tvProtocol = findViewById(R.id.tvProtocol);
        ivCheckProtocol = findViewById(R.id.ivCheck);
    }
    private void setLisetener(){
        // Requests an SMS code. The checks run in order (empty phone, bad phone format, empty
        // captcha) and stop with a toast at the first failure. Only input that passes all three is
        // sent.
        timetext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = phone_edit.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    CommonUtil.showToast(getApplicationContext(),"请输入手机号码！");
                }else if (!CommonUtil.isMobileNO(phone)){
                    CommonUtil.showToast(getApplicationContext(),"手机号码格式不正确，请重新输入");
                }else if (TextUtils.isEmpty(grap_edit.getText().toString())){
                    CommonUtil.showToast(getApplicationContext(),"请输入图形验证码！");
                }else {
                    RequestBody body = new RequestBody();
                    body.setParam("cellPhone",phone);
                    // Type 0 marks a registration code; the reset screen sends 1 to the same
                    // endpoint.
                    body.setParam("type",0);
                    body.setParam("ukey",imageCodeUtilBean.getUkey());
                    body.setParam("imgcode",grap_edit.getText().toString());
                    HttpPush.getInstance().startRequest(RegisterActivity.this, body, WebUtil.newUrl + WebUtil.authcode, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            // Replies whose code is not 1 are ignored, so they bring no toast and
                            // no countdown.
                            if (responseBody.getCode() == 1) {
                                Map map = responseBody.getMap();
                                String msg = responseBody.getMsg();
                                CommonUtil.showToast(RegisterActivity.this, msg);
                                if (map.containsKey("type")){
                                    // The value is turned into text by concatenation, so a numeric
                                    // 0 and a text "0" both match. "0" starts a 60 000 ms
                                    // countdown with 1 000 ms ticks; any other type reloads the
                                    // captcha so the user gets a fresh image.
                                    if ((""+map.get("type")).equals("0")){
                                        timeCount=new TimeCount(60000,1000);
                                        timeCount.start();
                                    }else {
                                        imageCodeUtilBean.refreshImageCode();
                                    }
                                }

                            }
                        }
                    });
                }
            }});
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the keyboard through the pressed view's window token, then sets the
                // window's soft-input mode to hidden.
                hideKeyboard(v);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String phone = phone_edit.getText().toString();
                String wmima = pwd.getText().toString();
                String amimaazu = sure_pwd.getText().toString();
                String hyzm = vali.getText().toString();
                // Checks run in this order: empty fields, agreement, phone format, password
                // length, Chinese characters, then the match with the confirmation. panduan
                // returns 0 for a bad length and 1 for Chinese text, so "abc" gets the length
                // message and "密码abc123" gets the Chinese one.
                if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(wmima)||TextUtils.isEmpty(amimaazu)||TextUtils.isEmpty(hyzm)){
                    CommonUtil.showToast(getApplicationContext(),"请填写完整");
                }else if (!isAgree){
                    CommonUtil.showToast(getApplicationContext(),"请同意协议");
                }else if (!CommonUtil.isMobileNO(phone)){
                    CommonUtil.showToast(getApplicationContext(),"手机号码格式不正确，请重新输入");
                }else if((""+ panduan(wmima)).equals("0")){
                    CommonUtil.showToast(getApplicationContext(),"输入密码为6~16位,请重新输入");
                }else if(panduan(wmima)==1){
                    CommonUtil.showToast(getApplicationContext(),"输入密码不能包含中文,请重新输入");
                }else if(!wmima.equals(amimaazu )){
                    CommonUtil.showToast(getApplicationContext(),"两次输入密码不一致，请重新输入");
                }else {
                    RequestBody body = new RequestBody();
                    body.setParam("cellPhone",phone);
                    // CommonUtil encrypts the password with AES before it is sent, and isEncrypt
                    // is sent as true alongside it.
                    body.setParam("password", CommonUtil.encryptAES(wmima,"AES_KEY_16_CHARS"));
                    body.setParam("code",hyzm);
                    body.setParam("isEncrypt",true);
                    HttpPush.getInstance().startRequest(RegisterActivity.this, body, WebUtil.newUrl + WebUtil.register, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            if (responseBody.getCode() == 1) {
                                String msg = responseBody.getMsg();
                                CommonUtil.showToast(RegisterActivity.this, msg);
                                Map map = responseBody.getMap();
                                // Only a type "2" reply logs the user in. Other successful replies
                                // just show the server message and leave the screen open.
                                if (map.containsKey("type")&&(""+map.get("type")).equals("2")){
                                    // Each token field is copied by string concatenation, so a
                                    // missing key is stored as the text "null" rather than a null
                                    // reference.
                                    Map mapuser = (Map) map.get("token");
                                    Token token = new Token();
                                    token.setUserId(""+mapuser.get("userId"));
                                    token.setCreateTime(""+mapuser.get("createTime"));
                                    token.setExpireTime(""+mapuser.get("expireTime"));
                                    token.setFreshToken(""+mapuser.get("freshToken"));
                                    token.setToken(""+mapuser.get("token"));
                                    token.setId(""+mapuser.get("id"));
                                /*
                                持久化
                                 */
                                    TokenSavemanager.save(token);
                                    UserInfoManager.saveUserBean((Map)map.get("user"));
                                    // Once the token and user are stored, a CollegeMessage
                                    // carrying true is posted on the default EventBus, and then
                                    // the screen closes.
                                    EventBus.getDefault().post(new CollegeMessage(true));
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });



        layoutProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProtocol();
            }
        });

        // Span end indices are exclusive: 0..5 covers the opening bracket and the four characters
        // of the first title, and 7..12 does the same for the second. The spans only receive taps
        // because LinkMovementMethod is set.
        SpannableString spannableString  = new SpannableString("《用户协议》和《隐私政策》");
        spannableString.setSpan(new MyClickableSpan(this),0,5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new MyClickableSpan2(this),7,12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvProtocol.setText(spannableString);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Flips isAgree and swaps the checkbox image with it, so the icon always matches the flag.
     */
    private void checkProtocol() {
        if (isAgree){
            isAgree = false;
            ivCheckProtocol.setImageResource(R.drawable.qr_fuxuan);
        }else {
            isAgree = true;
            ivCheckProtocol.setImageResource(R.drawable.qr_fuxuan_gou);
        }
    }

    /**
     * Opens the user agreement in BaseWebActivity. As a static class it reaches the activity only
     * through a WeakReference, so the span stored in the TextView's text holds no strong reference
     * to it.
     */
    private static class MyClickableSpan extends ClickableSpan{
        private final WeakReference<RegisterActivity> activityRef;
        public MyClickableSpan(RegisterActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View widget) {
            RegisterActivity activity = activityRef.get();
            Intent intent = new Intent(activity, BaseWebActivity.class);
            intent.putExtra("title","春城e路通用户协议");
            intent.putExtra("url",WebUtil.ip+WebUtil.UserAgree);
            activity.startActivity(intent);
        }
    }

    /**
     * Works like MyClickableSpan but opens the privacy policy, whose path is written out as a
     * literal after WebUtil.ip.
     */
    private static class MyClickableSpan2 extends ClickableSpan{
        private final WeakReference<RegisterActivity> activityRef;
        public MyClickableSpan2(RegisterActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onClick(View widget) {
            RegisterActivity activity = activityRef.get();
            Intent intent = new Intent(activity, BaseWebActivity.class);
            intent.putExtra("title","春城e路通隐私政策");
            intent.putExtra("url",WebUtil.ip+"/static/html/user-privacy.html");
            activity.startActivity(intent);
        }
    }
    /**
     * Inner class so it can reach timetext. The label stays unclickable while the timer ticks and
     * becomes clickable again, with a retry caption, when time runs out.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            timetext.setText("重新获取");
            timetext.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            timetext.setClickable(false);
            // Integer division drops the remainder, so 42 500 ms left shows 42秒后获取.
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");

        }
    }
    /**
     * Gets the InputMethodManager from the view's context and the window token from the view
     * itself; if the manager is null, nothing is done.
     */
    public static void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * Returns 0 when the length is outside 6 to 16, 1 when any character falls in the U+4E00 to
     * U+9FA5 range, and -1 otherwise. For example, "abc" gives 0, "abcdefg汉" gives 1 and
     * "abc12345" gives -1. The pattern is compiled anew on every call.
     */
    private int panduan(String mima){
        int a=0;
        if (mima.length()>=6&&mima.length()<=16){
            String regEx = "[\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(mima);
            if (m.find()){
                a=1;
            }else {
                a =-1;
            }
        }
        return a;
    }
}
