/*
 * Adds a new common passenger or updates an existing one, after checking the name, ID card number
 * and phone locally. An "id" extra switches the screen to update mode, and the "name", "idcard"
 * and "phone" extras prefill the fields. On confirm the checks run in order, and the first failure
 * shows a toast and stops. Only input that passes all of them is sent to the add or update
 * endpoint. A type "1" reply sets RESULT_OK and finishes, so the caller can reload.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rendaTro.CheckIdentificationUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassengerEditerActivity extends XBaseActivity {
    private RelativeLayout fanhui;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private Button button;
    boolean modify = false;
    /**
     * Stays empty in add mode. A non-empty value is the server id of the passenger being edited
     * and is sent as "id" with the update.
     */
    String id_ = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianjiayemian);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if(getIntent().hasExtra("id")){
            id_ = getIntent().getStringExtra("id");
        }
        init();
        setListener();

    }
    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.tianjiaxinxi_fanhui);
        nameEdit = (EditText) findViewById(R.id.tianjia_edittext1);
        idCardEdit = (EditText) findViewById(R.id.tianjia_edittext2);
        phoneEdit = (EditText) findViewById(R.id.tianjia_edittext3);
        if (getIntent().hasExtra("name"))
            nameEdit.setText(getIntent().getStringExtra("name"));
        if (getIntent().hasExtra("idcard"))
            idCardEdit.setText(getIntent().getStringExtra("idcard"));
        if (getIntent().hasExtra("phone"))
            phoneEdit.setText(getIntent().getStringExtra("phone"));
        button = (Button) findViewById(R.id.tianjia_queding__button);
    }
    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassengerEditerActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                String idcard = idCardEdit.getText().toString();
                // The checks run in this order and stop at the first failure. For example, an
                // empty phone reports incomplete input even if the name is also malformed.
                if (TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(idCardEdit.getText().toString()) || TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    CommonUtil.showToast(getApplicationContext(), "请填写完整");
                    return;
                } else if (!isValidEmail2(nameEdit.getText().toString())) {
                    CommonUtil.showToast(getApplicationContext(), "姓名格式不正确，请重新输入");
                    return;
                } else if (!CheckIdentificationUtil.checkIdcard(idcard).equals("true")) {
                    CommonUtil.showToast(getApplicationContext(), "身份证格式不正确");
                    return;
                } else if (!CommonUtil.isValidphone(phoneEdit.getText().toString())) {
                    CommonUtil.showToast(getApplicationContext(), "手机号码格式不正确，请重新输入");
                    return;
                } else {
                    RequestBody requestBody = new RequestBody();
                    requestBody.setParam("userId", TokenSavemanager.userId());
                    requestBody.setParam("name", nameEdit.getText().toString());
                    requestBody.setParam("idCard", idCardEdit.getText().toString());
                    requestBody.setParam("phone", phoneEdit.getText().toString());
                    // An empty id_ means add mode, so addPassengers is called without an id.
                    if (TextUtils.isEmpty(id_)) {
                        HttpPush.getInstance().startRequest(PassengerEditerActivity.this, requestBody, WebUtil.newUrl + Constants.addPassengers, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                // A code other than 1 leaves the screen open, and this callback
                                // shows no message for it.
                                if (responseBody.getCode() == 1) {
                                    Map<String, Object> mlist = responseBody.getMap();
                                    CommonUtil.showToast(PassengerEditerActivity.this, responseBody.getMsg());
                                    if (mlist.containsKey("type") && ("" + mlist.get("type") != null)) {
                                        if (("" + mlist.get("type")).equals("1")) {
                                            Intent intent = new Intent();
                                            // The caller gets back the name and ID number as
                                            // typed, under the keys "name" and "idCard".
                                            intent.putExtra("name", nameEdit.getText().toString());
                                            intent.putExtra("idCard", idCardEdit.getText().toString());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Update mode adds the stored id to the same four parameters and posts to
                        // updatePassengers.
                        requestBody.setParam("id",id_);
                        HttpPush.getInstance().startRequest(PassengerEditerActivity.this, requestBody, WebUtil.newUrl + Constants.updatePassengers, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                if (responseBody.getCode() == 1) {
                                    Map<String, Object> mlist = responseBody.getMap();
                                    CommonUtil.showToast(PassengerEditerActivity.this, responseBody.getMsg());
                                    if (mlist.containsKey("type") && ("" + mlist.get("type") != null)) {
                                        if (("" + mlist.get("type")).equals("1")) {
                                            Intent intent = new Intent();
                                            // The update result carries no extras; it only signals
                                            // RESULT_OK so that the caller reloads.
                                            setResult(RESULT_OK, intent);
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
    }
    /**
     * Accepts 1 to 20 characters, each an ASCII letter, a CJK ideograph in U+4E00..U+9FA5, or a
     * dot. matches() requires the whole string to fit, so "Li Ming" fails on its space and any
     * digit fails.
     */
    private boolean isValidEmail2(String name) {
        String regEx1 = "[a-zA-Z\\u4E00-\\u9FA5.]{1,20}";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(name);
        return m.matches();
    }

    private boolean isValidEmail(String idcard) {
        String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)"
                + "|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regex);
        m = p.matcher(idcard);
        return m.matches();
    }
}
