/*
 * Runs the forgotten-password screen: an image captcha guards the request for an SMS code, and a
 * second form posts a new password together with that code. The countdown label's handler sends
 * type 1 to the shared auth-code endpoint. A type "0" reply starts a 60-second TimeCount; any
 * other type reloads the captcha. The submit button checks the fields with panduan and posts to
 * the set-password endpoint. On a type "2" reply it saves the returned token and finishes with
 * RESULT_OK, putting the phone number in the result intent's "phone" extra.
 */
package com.login;

import android.content.Intent;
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
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码(重置密码)
 */

public class ResetPassWordActivity extends XBaseActivity {
    /**
     * Fields for the phone, the SMS code, the new password, its confirmation and the captcha
     * answer.
     */
    private EditText phone,verification,password,sure_password,forget_graph_edit;
    private Button button;
    TextView timetext;
    private ImageView forget_graph_img;
    /**
     * Shows the captcha in forget_graph_img and supplies the key sent with the typed answer.
     */
    ImageCodeUtilBean imageCodeUtilBean;
    /**
     * Set on each successful code request, then cancelled and cleared in onDestroy.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init();
        setLisetener();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops onTick calls on this activity's label after destruction, and clearing
        // the field drops the last reference to the timer.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }
    private void init(){
        initTop();
        top_title.setText("忘记密码");
        phone = (EditText)findViewById(R.id.wangji_edittext1);//手机号
        verification = (EditText)findViewById(R.id.wangji_edittext2);
        password = (EditText)findViewById(R.id.wangji_edittext3);
        sure_password = (EditText)findViewById(R.id.wangji_edittext4);
        button = (Button)findViewById(R.id.wangji_button);
        forget_graph_edit=(EditText)findViewById(R.id.forget_graph_edit);
        forget_graph_img=(ImageView)findViewById(R.id.forget_graph_img);
        timetext= (TextView) findViewById(R.id.zhuce_time);
        imageCodeUtilBean=new ImageCodeUtilBean(this,forget_graph_img);
        // Loads the first captcha at once, so one is visible before the first code request.
        imageCodeUtilBean.refreshImageCode();
    }
    private void setLisetener(){
        // The checks run in order (empty phone, bad format, empty captcha), and the first failure
        // shows a toast. Only input that passes all three is sent.
        timetext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phoneNumber = phone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)){
                    CommonUtil.showToast(getApplicationContext(),"请输入手机号码");
                }else if (!CommonUtil.isMobileNO(phoneNumber)){
                    CommonUtil.showToast(getApplicationContext(),"手机号码格式不正确，请重新输入");
                }else if (TextUtils.isEmpty(forget_graph_edit.getText().toString())){
                    CommonUtil.showToast(getApplicationContext(),"请输入图形验证码！");
                }else {
                    RequestBody body = new RequestBody();
                    body.setParam("cellPhone",phoneNumber);
                    // Type 1 selects a reset code; registration sends 0 to the same endpoint.
                    body.setParam("type",1);
                    body.setParam("ukey",imageCodeUtilBean.getUkey());
                    body.setParam("imgcode",forget_graph_edit.getText().toString());
                    HttpPush.getInstance().startRequest(ResetPassWordActivity.this, body, WebUtil.newUrl + WebUtil.authcode, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            if (responseBody.getCode() == 1) {
                                Map map = responseBody.getMap();
                                String msg = responseBody.getMsg();
                                CommonUtil.showToast(ResetPassWordActivity.this, msg);
                                if (map.containsKey("type")){
                                    // Concatenating with an empty string lets a numeric 0 and a
                                    // text "0" match alike. "0" starts a 60 000 ms countdown with
                                    // 1 000 ms ticks; any other type reloads the captcha image.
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
                // Sets the window's soft-input mode to hidden before the fields are read.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String haoma = phone.getText().toString();
                String yanzhengma = verification.getText().toString();
                String mima = password.getText().toString();
                String querenmima = sure_password.getText().toString();
                // Empty fields are reported first, then the phone format, then panduan's length
                // and Chinese-character checks, then the equality check. Each failure stops at its
                // own toast.
                if (TextUtils.isEmpty(haoma)||TextUtils.isEmpty(yanzhengma)||TextUtils.isEmpty(mima)||(TextUtils.isEmpty(querenmima))){
                    CommonUtil.showToast(getApplicationContext(),"请填写完整");
                }else if (!CommonUtil.isMobileNO(haoma)){
                    CommonUtil.showToast(getApplicationContext(),"手机号码格式不正确，请重新输入");
                }else if((""+ panduan(yanzhengma)).equals("0")){
                    CommonUtil.showToast(getApplicationContext(),"输入密码为6~16位,请重新输入");
                }else if(panduan(yanzhengma)==1){
                    CommonUtil.showToast(getApplicationContext(),"输入密码不能包含中文,请重新输入");
                }else if(!yanzhengma.equals(mima)){
                    CommonUtil.showToast(getApplicationContext(),"两次输入密码不一致，请重新输入");
                }else {
                    RequestBody body = new RequestBody();
                    body.setParam("cellPhone",haoma);
                    body.setParam("password", CommonUtil.encryptAES(yanzhengma,"AES_KEY_16_CHARS"));
                    body.setParam("code",querenmima);
                    body.setParam("isEncrypt",true);
                    HttpPush.getInstance().startRequest(ResetPassWordActivity.this, body, WebUtil.newUrl + WebUtil.setpassword, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            if (responseBody.getCode() == 1) {
                                Map map = responseBody.getMap();
                                // Only types 0, 1 and 2 show the server message. A successful
                                // reply with any other type, or with none, does nothing the user
                                // can see.
                                if (map.containsKey("type")&&((""+map.get("type")).equals("0")||(""+map.get("type")).equals("1")||(""+map.get("type")).equals("2"))){
                                    String msg = responseBody.getMsg();
                                    CommonUtil.showToast(ResetPassWordActivity.this, msg);
                                    // Only type 2 carries a token map. Its fields are copied by
                                    // string concatenation, so a missing key is stored as the text
                                    // "null".
                                    if ((""+map.get("type")).equals("2")){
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
                                        // Before the screen closes, the phone number goes back to
                                        // the caller through the result intent under "phone", with
                                        // RESULT_OK.
                                        Intent intent2 = new Intent();
                                        intent2.putExtra("phone",haoma);
                                        setResult(RESULT_OK,intent2);
                                        finish();                            }
                                }

                            }
                        }
                    });
                }
            }
        });
    }

    /*
        60秒倒计时
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When time runs out, the label shows a retry caption and becomes clickable again, so the
         * user can ask for a new code.
         */
        @Override
        public void onFinish()
        {
            timetext.setText("重新获取");
            timetext.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // The label stays unclickable while the timer ticks. Integer division shows whole
            // seconds, so 9 800 ms left reads 9秒后获取.
            timetext.setClickable(false);
            timetext.setText(millisUntilFinished / 1000 + "秒后获取");

        }
    }
    /**
     * Returns 0 for a length outside 6 to 16, 1 if any character falls in U+4E00 to U+9FA5, and -1
     * otherwise. For example, "12345" gives 0, "新密码abc" gives 1 and "pass1234" gives -1. The
     * submit handler calls it twice on the same text.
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
