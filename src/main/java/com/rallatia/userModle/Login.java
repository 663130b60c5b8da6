/*
 * Lets a user sign in with phone number and password. The login button checks both fields locally,
 * then posts them to the login endpoint through HttpPush. On a response with code 1 and type 2,
 * the token and user data are saved, an OK result carrying the userId is set, two events go out on
 * EventBus, and MainActivity opens before this screen finishes. The register and reset-password
 * links open other screens for a result, which onActivityResult handles.
 */
package com.rallatia.userModle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melrotra.Token;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.message.CollegeMessage;
import com.rallatia.ccelt.message.LineCollegeEvent;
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

public class Login extends XBaseActivity {//登录类
	private Button button;
	private EditText shoujihao_edittext,mima_edittext;
	private String url;
	private RelativeLayout wangjimimalayout,zhucelayout;
	private HashMap<String,String> param;
	SharedPreferences sp;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzhongxin_denglu);
		// The keyboard is shown on entry and hidden again when login is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		sp=getSharedPreferences("Zidongdenglu", Context.MODE_PRIVATE);
		editor= sp.edit();
		init();
		setListener();
	}
	private void init() {
		findViewById(R.id.geren_denglu_fanhui).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		shoujihao_edittext= (EditText) findViewById(R.id.edittext1);
		mima_edittext= (EditText) findViewById(R.id.edittext2);
		button= (Button) findViewById(R.id.denglu_button);
		zhucelayout=(RelativeLayout)findViewById(R.id.denglu_zhuce_layout);
		wangjimimalayout= (RelativeLayout) findViewById(R.id.denglu_wangjimima_layout);
	}

	private void setListener() {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				String shoujihao= shoujihao_edittext.getText().toString();
				String mima=mima_edittext.getText().toString();
				// Checks run in this order and stop at the first failure: empty phone, empty
				// password, phone format, password length, Chinese characters. For example, phone
				// 13800000000 with password abc gets the length message.
				if(TextUtils.isEmpty(shoujihao_edittext.getText().toString())){
					Constants.showToast(getApplicationContext(),"请输入手机号码");
				}else if(TextUtils.isEmpty(mima)){
					Constants.showToast(getApplicationContext(),"请输入密码");
				}else if(!isValidphone(shoujihao_edittext.getText().toString())){
					Constants.showToast(getApplicationContext(),"手机号码格式不正确，请重新输入");
				}else if((panduan(mima)+"").equals("0")){
					Constants.showToast(getApplicationContext(),"输入密码为6~16位,请重新输入");
				}else if(panduan(mima)==1){
					Constants.showToast(getApplicationContext(),"输入密码不能包含中文,请重新输入");
				}else {
					RequestBody requestBody = new RequestBody();
					requestBody.setParam("cellPhone", shoujihao);
					requestBody.setParam("password", mima);
					// Sends cellPhone and password to Constants.newUrl + Constants.login; the
					// listener runs when HttpPush delivers a response.
					HttpPush.getInstance().startRequest(Login.this, requestBody, Constants.newUrl + Constants.login, new ServerResponseListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void response(ResponseBody responseBody) {
							hiddenProgressBar();
							// Only code 1 continues, and any server message other than exactly
							// 登录成功 is shown as a toast.
							if (responseBody.getCode() == 1) {
								String msg = responseBody.getMsg();
								if (!msg.equals("登录成功")) {
									Constants.showToast(Login.this,msg);
								}
								Map<String, Object> map = responseBody.getMap();
								if (map.containsKey("type")) {
									// Only a type whose text form is "2" goes on to store the
									// session.
									if ((map.get("type") + "").equals("2")) {
										Map<String, Object> objectHashMap = (Map<String, Object>) map.get("token");
										Token token = new Token();
										// Each token field is copied as text through + "", so a
										// key missing from the token map is stored as the string
										// "null", not null.
										token.setUserId(objectHashMap.get("userId") + "");
										token.setCreateTime(objectHashMap.get("createTime") + "");
										token.setExpireTime(objectHashMap.get("expireTime") + "");
										token.setFreshToken(objectHashMap.get("freshToken") + "");
										token.setToken(objectHashMap.get("token") + "");
										token.setId(objectHashMap.get("id") + "");
										// The token and the raw user map are saved before the
										// result is set and the events are posted.
										TokenSavemanager.save(Login.this, token);
										UserInfoManager.saveUserBean(Login.this, (Map<String, Object>) map.get("user"));
										Intent intent = new Intent();
										intent.putExtra("userId", objectHashMap.get("userId") + "");
										setResult(RESULT_OK, intent);
										Constants.setJPushAlias(Login.this,true);//极光推送别名设置
										setResult(RESULT_OK, intent);
										// Both events are posted with true on the default EventBus
										// to any registered subscribers.
										EventBus.getDefault().post(new CollegeMessage(true));
										EventBus.getDefault().post(new LineCollegeEvent(true));
										SharedPreferences sp2 = getSharedPreferences("Zidongdenglu", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp2.edit();
										editor.clear();
										// MainActivity is started and this screen finished, which
										// delivers the OK result to a caller that started Login
										// for a result.
										Intent intent1 = new Intent(Login.this, MainActivity.class);
										startActivity(intent1);
										finish();
									}
								}
							}
						}
					});
				}
			}
		});
		zhucelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), RegisterActivity.class);
				// Request code 200: a successful registration also finishes this screen.
				startActivityForResult(intent,200);
			}
		});
		wangjimimalayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(getApplicationContext(),ResetPassWordActivity.class);
                // Request code 100: on success the returned phone fills the phone field, and the
                // password is cleared and focused.
                startActivityForResult(intent,100);

            }
        });
	}
	//密码校验：0为长度不符，1为包含中文，-1为通过
	private int panduan(String mima) {
		// Starts at 1 and becomes -1 only when the length is 6 to 16 and find() sees no character
		// from U+4E00 to U+9FA5 anywhere in the string. For example, abc12 gives 0, abc123 gives
		// -1 and abc12中 gives 1.
		int panduanshu=1;
		if(mima.length()<6||mima.length()>16){
			panduanshu=0;
		}else{
			String str=mima;
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher m = p.matcher(str);
			if(!m.find())
			{
				panduanshu=-1;
			}
		}

		return panduanshu;
	}
	//验证手机号码方法
	private boolean isValidphone(String phone)
	{
		// matches() needs the whole string: 11 digits, a 1 first, then 3 to 9. Example:
		// 13000000000 and 16000000000 pass, while 12000000000 and 1300000000 fail.
		Pattern pattern=Pattern.compile("[1][3456789]\\d{9}");
		Matcher mc=pattern.matcher(phone);
		return mc.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100&&resultCode==RESULT_OK){
				String phone= data.getStringExtra("phone");
				shoujihao_edittext.setText(phone);
				mima_edittext.requestFocus();
				mima_edittext.setText("");
		}else if (requestCode==200&&resultCode==RESULT_OK){
			finish();
		}

	}
}
