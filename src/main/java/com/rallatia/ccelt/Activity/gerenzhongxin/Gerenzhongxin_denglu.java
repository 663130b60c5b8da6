/*
 * Login screen. It checks the phone and password fields locally and posts them from a background
 * thread. On success it stores the returned user id in Constants.USRID and finishes with
 * RESULT_OK. Two other rows open the registration and password-reset screens.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

/*登录界面*/
public class Gerenzhongxin_denglu extends AppCompatActivity {
    private RelativeLayout zhucelayout;
    private Button button;
    private EditText mima_edittext;
    private EditText shoujihao_edittext;
    private String url;
    /**
     * Built on the UI thread in the login click handler and read by the request thread that sends
     * it.
     */
    private HashMap<String, String> param;
    private RelativeLayout wangjimimalayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenzhongxin_denglu);
        init();
        setListener();
    }
    /**
     * Binds the views; the back row is wired here rather than in setListener and just returns to
     * the previous screen.
     */
    private void init(){
        RelativeLayout fanhui=(RelativeLayout)findViewById(R.id.geren_denglu_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gerenzhongxin_denglu.this.onBackPressed();
            }
        });
        shoujihao_edittext=(EditText)findViewById(R.id.edittext1);
        mima_edittext=(EditText)findViewById(R.id.edittext2);
        button=(Button)findViewById(R.id.denglu_button);
        zhucelayout=(RelativeLayout)findViewById(R.id.denglu_zhuce_layout);
        wangjimimalayout=(RelativeLayout)findViewById(R.id.denglu_wangjimima_layout);
    }
    private void setListener(){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shoujihao=shoujihao_edittext.getText().toString();
                String mima=mima_edittext.getText().toString();
                // Checks run in this order and stop at the first failure: empty phone, empty
                // password, then a phone length other than 11. Only the length is checked, so any
                // 11 characters pass.
                if(TextUtils.isEmpty(shoujihao)){
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mima)){
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                }else if(shoujihao.length()!=11){
                    Toast.makeText(getApplicationContext(), "手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }else {
                    param=new HashMap<String, String>();
                    param.put("cellPhone",shoujihao);
                    param.put("password",mima);
                    // The request is started from a separate thread; the listener handles the
                    // reply.
                    new Thread(new Runnable(){
                        public void run(){
                            HttpsUtil.request(Gerenzhongxin_denglu.this, Constants.yumingurl+Constants.geren_denglu, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String,Object> response) {
                                    // ret is compared as a string, so an Integer 0 and a String
                                    // "0" both mean success.
                                    if(response.containsKey("ret")&&(""+(response.get("ret"))!=null)&&(""+(response.get("ret"))).equals("0")){
                                        String userId=(String)response.get("userId");
                                        System.out.println("=====jjjjj==>"+userId);
                                        // The returned userId becomes the login state that the
                                        // profile screen reads from Constants.USRID. RESULT_OK
                                        // tells a caller that started this screen for a result
                                        // that login succeeded.
                                        Constants.USRID=userId;
                                        System.out.println("=====kkkk==>"+Constants.USRID);
                                        Gerenzhongxin_denglu.this.setResult(RESULT_OK);
                                        Gerenzhongxin_denglu.this.finish();
                                    }else{
                                        // On failure the server's message is shown, and the screen
                                        // stays open for another try.
                                        String msg =(String) response.get("message");
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        // Registration and password reset open as plain activities that return no result to this
        // screen.
        zhucelayout.setOnClickListener(new View.OnClickListener() {  //注册
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getApplicationContext(),Geren_zhuce.class);
                startActivity(intent);
            }
        });
        wangjimimalayout.setOnClickListener(new View.OnClickListener() {  //忘记密码
            @Override
            public void onClick(View v) {
                Intent intent1 =new Intent(getApplicationContext(),Geren_wangjimima.class);
                startActivity(intent1);
            }
        });
    }
}
