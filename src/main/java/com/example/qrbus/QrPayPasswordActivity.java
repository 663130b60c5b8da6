/*
 * Lets the user enter a six-digit payment password twice on a custom keypad and sends it to the
 * server when both entries match. The twelve QrPayBean slots in burrons work as one sequence:
 * first the six entry cells, then the six confirmation cells. Digits fill the first empty slot and
 * delete empties the last filled one; resetWaitPosition then marks the next empty slot as waiting.
 * On the done key the two halves are compared and commitPassWord posts the first, and a confirmed
 * save opens a follow-up screen chosen by the flag extra.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalveDex.Keyboard;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.bean.QrPayBean;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;

public class QrPayPasswordActivity extends XBaseActivity {
    Keyboard keyboardPay;
    ImageView passwordPassword1;
    ImageView passwordPassword2;
    ImageView passwordPassword3;
    ImageView passwordPassword4;
    ImageView passwordPassword5;
    ImageView passwordPassword6;
    ImageView surePassword1;
    ImageView surePassword2;
    ImageView surePassword3;
    ImageView surePassword4;
    ImageView surePassword5;
    ImageView surePassword6;
    String password = "";
    /**
     * The index in this array is the position passed to click: 0 to 8 are digits 1 to 9, 9
     * deletes, 10 is zero and 11 is done.
     */
    private static final String[] KEY = {"1", "2", "3",
            "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    /**
     * Read from the launching intent with a default of 0; after a successful save it picks the
     * next screen, and values other than 1, 2 and 5 keep this screen open.
     */
    int flag;
    /**
     * Order matters: indices 0 to 5 hold the first entry and 6 to 11 the confirmation, which click
     * relies on when splitting the password.
     */
    ArrayList<QrPayBean> burrons=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_set_pay_password);
        flag=getIntent().getIntExtra("flag",0);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("设置支付密码");
        passwordPassword1 = (ImageView) findViewById(R.id.password_password1);
        passwordPassword2 = (ImageView) findViewById(R.id.password_password2);
        passwordPassword3 = (ImageView) findViewById(R.id.password_password3);
        passwordPassword4 = (ImageView) findViewById(R.id.password_password4);
        passwordPassword5 = (ImageView) findViewById(R.id.password_password5);
        passwordPassword6 = (ImageView) findViewById(R.id.password_password6);
        surePassword1 = (ImageView) findViewById(R.id.sure_password1);
        surePassword2 = (ImageView) findViewById(R.id.sure_password2);
        surePassword3 = (ImageView) findViewById(R.id.sure_password3);
        surePassword4 = (ImageView) findViewById(R.id.sure_password4);
        surePassword5 = (ImageView) findViewById(R.id.sure_password5);
        surePassword6 = (ImageView) findViewById(R.id.sure_password6);
        keyboardPay= (Keyboard) findViewById(R.id.keyboard_pay);
        keyboardPay.setKeyboardKeys(KEY);
        keyboardPay.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String keyValue) {
                QrPayPasswordActivity.this.click(position);
            }
        });
        setButtons();
        // Run once after the slots are built, so the first cell shows as waiting before any key is
        // pressed.
        resetWaitPosition();
    }

    private void setButtons() {
        burrons.add(getQrPayBean(passwordPassword1));
        burrons.add(getQrPayBean(passwordPassword2));
        burrons.add(getQrPayBean(passwordPassword3));
        burrons.add(getQrPayBean(passwordPassword4));
        burrons.add(getQrPayBean(passwordPassword5));
        burrons.add(getQrPayBean(passwordPassword6));
        burrons.add(getQrPayBean(surePassword1));
        burrons.add(getQrPayBean(surePassword2));
        burrons.add(getQrPayBean(surePassword3));
        burrons.add(getQrPayBean(surePassword4));
        burrons.add(getQrPayBean(surePassword5));
        burrons.add(getQrPayBean(surePassword6));

    }
    private QrPayBean getQrPayBean(ImageView imageView){
        return new QrPayBean(imageView);
    }


    private void click(int position) {
        // Digit keys store position plus one for positions 0 to 8, so position 4 stores "5", while
        // position 10 stores "0". Only the first slot whose isClicked() is false receives the
        // digit, so once all twelve are filled, further digits are ignored.
        if(position<11&&position!=9){
            for (QrPayBean pay:burrons){
                if(pay.isClicked()) continue;
                if(position==10){
                    pay.setPassWord("0");
                }else {
                    pay.setPassWord((position+1)+"");
                }
                break;
            }
            resetWaitPosition();
        }else if(position==9){
            // Delete scans from the end, so the most recently filled slot is cleared; this crosses
            // back from the confirmation cells into the entry cells when needed.
            for (int i=burrons.size()-1;i>=0;i--){
                QrPayBean pay=burrons.get(i);
                if(pay.isClicked()){
                    pay.clearPassWord();
                    break;
                }
            }
            resetWaitPosition();
        }else if(position==11){
            String first="";
            String second="";
            for (QrPayBean pay:burrons){
                // Any empty slot aborts with a toast before anything is sent.
                if(!pay.isClicked()){
                    CommonUtil.showToast(QrPayPasswordActivity.this,"没有输入完成");
                    return;
                }
                // Example: entering 123456 and then 123456 builds first and second as "123456" and
                // submits it; 123456 and then 123465 shows the mismatch toast.
                if(burrons.indexOf(pay)>=0&&burrons.indexOf(pay)<=5){
                    first=first+pay.getPassWord();
                }else {
                    second=second+pay.getPassWord();
                }
            }
            if(first.equals(second)){
                commitPassWord(first);
            }else {
                CommonUtil.showToast(QrPayPasswordActivity.this,"两次填写支付密码不一致");
            }
        }
    }
    private void commitPassWord(String p){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("payPwd",p);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl+QrConstant.setPayPwd, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode()==1){
                    // The type value is turned into a string by concatenation, so a missing value
                    // becomes "null" and counts as not saved.
                    String type=responseBody.getMap().get("type")+"";
                    if(type.equals("1")){//设置成功
                        if(flag==1){
                            Intent intent1 = new Intent(QrPayPasswordActivity.this, QrCongratulationsOpenedActivity.class);
                            intent1.putExtra("flag",flag);
                            intent1.putExtra("paytype",1);
                            startActivity(intent1);
                            finish();
                        }else if(flag==2){
                            Intent intent1 = new Intent(QrPayPasswordActivity.this, QrRechargeActivity.class);
                            intent1.putExtra("flag",flag);
                            intent1.putExtra("paytype",1);
                            startActivity(intent1);
                            finish();
                        }else if(flag==5) {
                            Intent intent1 = new Intent(QrPayPasswordActivity.this, QrRechargeRevisionActivity.class);
                            intent1.putExtra("flag",flag);
                            intent1.putExtra("paytype",1);
                            startActivity(intent1);
                            finish();
                        }
                    }
                }
                // The server message is shown for every reply that has one, including successful
                // saves after navigation has started.
                if(!TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(QrPayPasswordActivity.this,responseBody.getMsg());
                }
            }
        });
    }

    /**
     * Only the first empty slot is put in the waiting state; every later empty slot is cleared, so
     * no stale waiting marker remains after a delete.
     */
    private void resetWaitPosition(){
        boolean first=false;
        for (QrPayBean pay:burrons){
            if(!pay.isClicked()){
                if(!first){
                    first= true;
                    pay.setWaitEditState();
                }else {
                    pay.clearPassWord();
                }
            }
        }
    }
}
