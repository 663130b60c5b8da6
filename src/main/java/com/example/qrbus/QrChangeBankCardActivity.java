/*
 * Binds or replaces the user's bank card from a card number, a phone number and an SMS code, and
 * then routes the user on according to the int extra "flag". The card number can be typed in or
 * filled from a camera scan that opens only after permissions are granted and comes back through
 * onActivityResult. The code request starts a 60-second countdown only when the server answers
 * code 1 with map type "0". A bind counts only when the server answers code 1 with type "4". Flag
 * 3 then offers a deposit refund, which calls a separate account-closing request.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.TimerDownUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.ym.cc.bank.card.activity.CameraActivity;
import com.yunmai.cc.bank.card.vo.BankCardInfo;

import java.util.Map;

public class QrChangeBankCardActivity extends XBaseActivity {
    /**
     * 来源标记，决定标题和绑定成功后的跳转；1、2、3 为添加银行卡，其他为更换银行卡
     */
    int flag;
    //获取验证码
    TextView get_verification_code;
    //获取验证码的计时器
    TimerDownUtil timerDownUtil;
    /**
     * Confirm button; each tap runs commitData, which checks the fields before anything is sent.
     */
    Button button;
    /**
     * Card number, typed or scanned; its raw untrimmed text is sent both with the code request and
     * as cardNo.
     */
    EditText bank;
    ImageView bankPhoto;
    EditText verificationCode;
    /**
     * Phone text is trimmed for validation and for the code request, but commitData sends it
     * untrimmed.
     */
    EditText phone;
    /**
     * Request code that links startActivityForResult in takePhoto to the check in
     * onActivityResult.
     */
    private final int BANK_CODE=3;
    public static final String idcard_action = "idcard.scan";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.qr_change_bank_card_layout);
        initView();
    }
    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("更换银行卡");
        // A missing extra gives 0, which keeps the change title and, after a bind, only closes the
        // screen.
        flag = getIntent().getIntExtra("flag", 0);
        if(flag==2||flag==1||flag==3){
            top_title.setText("添加银行卡");
        }
        button = (Button) findViewById(R.id.button);
        verificationCode = (EditText) findViewById(R.id.verification_code);
        phone = (EditText) findViewById(R.id.phone);
        bankPhoto = (ImageView) findViewById(R.id.bank_photo);
        bankPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        bank = (EditText) findViewById(R.id.bank);
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid trimmed number only shows a toast, and no request is sent.
                if(!CommonUtil.isMobileNO(phone.getText().toString().trim())){
                    CommonUtil.showToast(QrChangeBankCardActivity.this,"请填写正确的手机号码");
                }else {
                    getVerificationCode();
                }
            }
        });
        // The countdown is 60000 ms in 1000 ms ticks, so 60 steps. It is created here but started
        // only after the server confirms.
        timerDownUtil=new TimerDownUtil(get_verification_code,60000,1000);
    }

    /**
     * 发送用户手机验证码 给用户手机
     */
    private void getVerificationCode(){
        RequestBody body=new RequestBody();
        body.setParam("phone",phone.getText().toString().trim());
        body.setParam("accountNo",bank.getText().toString());
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+ QrConstant.bankAuthcode, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                // Every level must hold before the countdown starts. The type is compared as text,
                // so an Integer 0 and the string "0" both give "0".
                if(result.getCode()==1){
                    if(result.getMap()!=null){
                        if(result.getMap().containsKey("type")){
                            if((""+result.getMap().get("type")).equals("0")){
                                timerDownUtil.start();
                            }
                        }
                    }
                }
                // The server message is shown whatever the code, so both failures and successes
                // show their text.
                if(!TextUtils.isEmpty(result.getMsg())){
                    CommonUtil.showToast(QrChangeBankCardActivity.this,result.getMsg());
                }
            }
        });

    }

    public void takePhoto() {
        // The camera opens only from the grant callback; if the permissions are refused, nothing
        // here runs.
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override//权限通过的回调
            public void superPermission() {
                Intent intent = new Intent();
                intent.setClass(QrChangeBankCardActivity.this, CameraActivity.class);
                startActivityForResult(intent, BANK_CODE);
            }
        }, R.string.qr_photo_stronge_bank, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }
    private void commitData() {
        RequestBody body=new RequestBody();
        // The user id is added first, but the body is dropped if any check below returns early.
        body.setParam("userId", TokenSavemanager.userId());
        // The fields are checked in order: card, phone, code. The first empty one shows a toast
        // and stops. Only true emptiness is caught, so spaces pass.
        if(bank.getText().toString().isEmpty()){
            CommonUtil.showToast(this,"请填写您的银行卡号");
            return;
        }
        body.setParam("cardNo",bank.getText().toString());
        if(phone.getText().toString().isEmpty()){
            CommonUtil.showToast(this,"请填写您的手机号码");
            return;
        }
        body.setParam("phone",phone.getText().toString());
        if(verificationCode.getText().toString().isEmpty()){
            CommonUtil.showToast(this,"请填写您所收到的验证码");
            return;
        }
        body.setParam("code",verificationCode.getText().toString());
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+ QrConstant.updateBank, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                // Any code other than 1 ends here with no toast.
                if(result.getCode()==1){
                    if(!TextUtils.isEmpty(result.getMsg())){
                        CommonUtil.showToast(QrChangeBankCardActivity.this,result.getMsg());
                    }
                    Map map = result.getMap();
                    if(map.containsKey("type")){
                        // Only type "4" means the card is bound. Other types leave the screen open
                        // after the toast.
                        if((""+map.get("type")).equals("4")){
                            //完成银行卡绑定
                            if(flag==2){
                                Intent intent = new Intent(QrChangeBankCardActivity.this, QrRechargeActivity.class);
                                intent.putExtra("flag",flag);
                                intent.putExtra("paytype", 1);
                                startActivity(intent);
                            }else if (flag==3){
                                // Flag 3 asks whether to refund the deposit and balance to the
                                // newly added card.
                                final SelfDialog selfDialog = new SelfDialog(QrChangeBankCardActivity.this);
                                selfDialog.setMessage("添加银行卡成功，退款将在7-15个工作日内退回至该卡，期间您将无法使用春城通乘车码功能，如需再次使用，需在退款成功后重新交纳押金，是否确定申请退押金与余额？");
                                selfDialog.setYesOnclickListener("确定退款", new SelfDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        // The dialog closes before the request, and the screen
                                        // stays open until refund succeeds.
                                        selfDialog.dismiss();
                                        refund();
                                    }
                                });
                                selfDialog.setNoOnclickListener("暂不退款", new SelfDialog.onNoOnclickListener() {
                                    @Override
                                    public void onNoClick() {
                                        selfDialog.dismiss();
                                        // Declining the refund closes this screen; the card stays
                                        // bound.
                                        finish();
                                    }
                                });
                                selfDialog.show();
                                // Set after show, so the dialog can only be closed with one of its
                                // two buttons.
                                selfDialog.setCancelable(false);
                            }else if (flag==1){
                                // Flag 1 goes to the opening screen, again without finishing this
                                // one.
                                Intent intent = new Intent(QrChangeBankCardActivity.this, QrCongratulationsOpenedActivity.class);
                                intent.putExtra("flag",flag);
                                intent.putExtra("paytype", 1);
                                startActivity(intent);
                            } else {
                                // Any other flag, including the default 0, just returns to the
                                // caller.
                                finish();
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 退款申请
     */
    private void refund() {
        RequestBody body=new RequestBody();
        // The account-closing request sends the user id under the key "id", not "userId".
        body.setParam("id",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+ QrConstant.closAccount, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                // A code other than 1 is silent here as well.
                if(result.getCode()==1){
                    Map map = result.getMap();
                    if(map.containsKey("type")){
                        // Only type "1" moves on: the server message is passed to the deposit
                        // screen, and this screen closes so back skips it.
                        if((""+map.get("type")).equals("1")){
                            Intent intent = new Intent(QrChangeBankCardActivity.this, QrReturnDepositActivity.class);
                            intent.putExtra("msg",result.getMsg());
                            startActivity(intent);
                            finish();
                        }else if(!TextUtils.isEmpty(result.getMsg())){
                            CommonUtil.showToast(QrChangeBankCardActivity.this,result.getMsg());
                        }
                    }else if(!TextUtils.isEmpty(result.getMsg())){
                        CommonUtil.showToast(QrChangeBankCardActivity.this,result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner reports success with 200, not RESULT_OK, so a cancel or any other result is
        // ignored.
        if(resultCode==200&&requestCode==BANK_CODE){
            BankCardInfo bankCardInfo = (BankCardInfo) data.getSerializableExtra("bankcardinfo");
            // An empty scanned number leaves the card field as it was.
            if(!TextUtils.isEmpty(bankCardInfo.getNum())){
                bank.setText(bankCardInfo.getNum());
            }
        }
    }
}
