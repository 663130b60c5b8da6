/*
 * Lets the user pick how to pay the ride deposit (credit card, debit card, Alipay or WeChat) and
 * then submits it. onCreate builds the views and requests the deposit amount. onResume reloads the
 * bound cards and the account record, which fill the bank label, pw and debitToken that the
 * debit-card choice checks. Each payment row opens an agreement dialog and sets type and the radio
 * buttons only when the user agrees. The submit button routes by type, and getDeposit's reply
 * either ends the wait, starts a third-party payment or opens the details page.
 */
package com.example.qrbus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bean.QrAcountBean;
import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.dialog.KeyPayDialog;
import com.example.qrbus.dialog.QrWebViewDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

public class QrCongratulationsOpenedActivity extends XBaseActivity {
    /**
     * 押金余额
     */
    TextView money;
    /**
     * Holds the displayed amount once it has loaded; the submit button refuses to pay while it
     * still holds the initial 读取中 or the failure text 押金读取失败.
     */
    String deposit = "读取中";
    RelativeLayout bank_layout;
    RelativeLayout wechat_layout;
    RelativeLayout alipay_layout;
    RadioButton qr_alipay_button;
    RadioButton qr_wechat_button;
    RadioButton qr_bank_button;
    RadioButton qr_credit_card_button;
    RelativeLayout credit_card_layout;

    /**
     * 支付方式(0 信用卡, 1 银联借记卡, 2 支付宝, 3 微信)
     */
    int type = -1;
    TextView yanjinExplain;
    /**
     * Set from the setDeposit reply before a third-party payment starts, so onNewIntent can open
     * the matching details page when the payment result comes back.
     */
    String accountDetailId = "";
    /**
     * 绑定的银行卡后四位数字
     */
    TextView bank;
    /**
     * 提交按钮
     */
    Button button;
    boolean onlyDeposit=false;

    /**
     * Password keypad used for the debit-card choice; its completion callback passes the entered
     * text to getDeposit.
     */
    KeyPayDialog keyPayDialog;

    /**
     * Filled by getAccount; the debit-card row's agreement callback checks pw and then debitToken
     * to decide whether that choice can be selected.
     */
    String pw="";
    String debitToken="";
    String cebAccount="";
    /**
     * Read from the launching intent; the credit-card row is shown only when this is true and
     * getBank finds no credit card bound.
     */
    boolean notPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_congratulations_layout);

        notPass = getIntent().getBooleanExtra("notPass",false);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A paytype of 2 opens the details page for the accountDetailId stored by the last
        // getDeposit; any other value, including the default 0, does nothing.
        int type = intent.getIntExtra("paytype", 0);
        if (type == 2) {
            //跳转详情页
            QrConstant.gotoDetails(this, false, accountDetailId, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the bank label, pw and debitToken are current
        // again after the user returns from the real-name, password or card screens.
        getBank();

        getAccount();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("交纳押金");
        money = findViewById(R.id.money);
        yanjinExplain = findViewById(R.id.yanjin_explain);
        qr_alipay_button = findViewById(R.id.qr_alipay_button);
        qr_wechat_button = findViewById(R.id.qr_wechat_button);
        qr_bank_button = findViewById(R.id.qr_bank_button);
        qr_credit_card_button = findViewById(R.id.qr_credit_card_button);

        // The radio buttons cannot be clicked directly; they change only through the row listeners
        // below, after the agreement dialog is accepted.
        qr_alipay_button.setClickable(false);
        qr_bank_button.setClickable(false);
        qr_wechat_button.setClickable(false);
        qr_credit_card_button.setClickable(false);

        bank_layout = findViewById(R.id.bank_layout);
        wechat_layout = findViewById(R.id.wechat_layout);
        alipay_layout = findViewById(R.id.alipay_layout);
        credit_card_layout = findViewById(R.id.credit_card_layout);

        // Hidden at first; getBank decides whether it becomes visible.
        credit_card_layout.setVisibility(View.GONE);
        credit_card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a row that is already checked does nothing, so the agreement dialog
                // appears only when the choice changes.
                if (!qr_credit_card_button.isChecked()) {
                    final QrWebViewDialog qrWebViewDialog = new QrWebViewDialog(QrCongratulationsOpenedActivity.this);
                    qrWebViewDialog.setUrl(WebUtil.newUrl + QrConstant.creditCard);
                    qrWebViewDialog.setYesOnclickListener("同意",new QrWebViewDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            qrWebViewDialog.dismiss();

                            type = 0;
                            qr_bank_button.setChecked(false);
                            qr_wechat_button.setChecked(false);
                            qr_alipay_button.setChecked(false);
                            qr_credit_card_button.setChecked(true);
                            button.setText("开通");

                        }
                    });

                    qrWebViewDialog.show();

                }
            }
        });

        bank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_bank_button.isChecked()) {
                    final QrWebViewDialog qrWebViewDialog = new QrWebViewDialog(QrCongratulationsOpenedActivity.this);
                    qrWebViewDialog.setUrl(WebUtil.newUrl + QrConstant.useProtocol);
                    qrWebViewDialog.setYesOnclickListener("同意",new QrWebViewDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            qrWebViewDialog.dismiss();

                            // The checks run in this order: the bank label's text is tested for
                            // 实名认证 first, then a missing payment password, then a missing
                            // debitToken. Only when all of them pass is the debit card selected
                            // with type 1.
                            if (bank.getText().toString().contains("实名认证")){
                                // 跳转实名认证
                                Intent intent = QrDebitCardFirstActivity.intentFor(QrCongratulationsOpenedActivity.this,1,pw);
                                startActivity(intent);
                            }else if(TextUtils.isEmpty(pw)){
                                // 未设置支付密码
                                Intent intent = new Intent(QrCongratulationsOpenedActivity.this,QrPayPasswordActivity.class);
                                intent.putExtra("flag",1);
                                startActivity(intent);
                            }else if (TextUtils.isEmpty(debitToken))
                            {
                                CommonUtil.showToast(QrCongratulationsOpenedActivity.this, "系统升级，请在‘我的银行卡’页面重新绑定银联借记卡");
                            }else {
                                type = 1;
                                qr_bank_button.setChecked(true);
                                qr_alipay_button.setChecked(false);
                                qr_wechat_button.setChecked(false);
                                qr_credit_card_button.setChecked(false);
                                button.setText("支付");
                            }
                        }
                    });

                    qrWebViewDialog.show();
                }
            }
        });

        alipay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_alipay_button.isChecked()) {
                    final QrWebViewDialog qrWebViewDialog = new QrWebViewDialog(QrCongratulationsOpenedActivity.this);
                    // The Alipay row shows the same agreement page as the WeChat row.
                    qrWebViewDialog.setUrl(WebUtil.newUrl + QrConstant.userProtocolWx);
                    qrWebViewDialog.setYesOnclickListener("同意",new QrWebViewDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            qrWebViewDialog.dismiss();

                            type = 2;
                            qr_bank_button.setChecked(false);
                            qr_wechat_button.setChecked(false);
                            qr_alipay_button.setChecked(true);
                            qr_credit_card_button.setChecked(false);
                            button.setText("支付");
                        }
                    });

                    qrWebViewDialog.show();

                }
            }
        });

        wechat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_wechat_button.isChecked()) {
                    final QrWebViewDialog qrWebViewDialog = new QrWebViewDialog(QrCongratulationsOpenedActivity.this);
                    qrWebViewDialog.setUrl(WebUtil.newUrl + QrConstant.userProtocolWx);
                    qrWebViewDialog.setYesOnclickListener("同意",new QrWebViewDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            qrWebViewDialog.dismiss();

                            type = 3;
                            qr_bank_button.setChecked(false);
                            qr_wechat_button.setChecked(true);
                            qr_alipay_button.setChecked(false);
                            qr_credit_card_button.setChecked(false);
                            button.setText("支付");
                        }
                    });

                    qrWebViewDialog.show();


                }
            }
        });

        bank = findViewById(R.id.bank);

        yanjinExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCongratulationsOpenedActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "押金说明");
                intent.putExtra("url", WebUtil.newUrl + QrConstant.depositInstructions);
                startActivity(intent);
            }
        });

        button = findViewById(R.id.button);
        // Default label; choosing credit card changes it to 开通, and the other choices set it back
        // to 支付.
        button.setText("支付");

        keyPayDialog = new KeyPayDialog(this);
        qr_bank_button.setClickable(false);
        keyPayDialog.setComPleteOnclickListener(new KeyPayDialog.OnComPleteClickListener() {
            @Override
            public void onComPlete(String first_str) {
                // An empty entry is ignored, so the debit-card path never calls getDeposit without
                // a password.
                if (TextUtils.isEmpty(first_str)) {
                    return;
                }
                getDeposit(first_str);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is blocked until getData has stored a real amount.
                if (deposit.equals("读取中") || deposit.equals("押金读取失败")) {
                    CommonUtil.showToast(QrCongratulationsOpenedActivity.this, "押金未读取");
                    return;
                }
                // Type 1 asks for the password first, types 2 and 3 submit at once without one,
                // type 0 opens the credit-card flow instead of getDeposit, and -1 means nothing
                // has been chosen yet.
                if (type == 1) {
                    keyPayDialog.show();
                } else if (type == 2 || type == 3) {
                    getDeposit("");
                } else if (type == 0) {
                    //信用卡
                    Intent inte = QrOpenCreditCardFirstActivity.intentFor(QrCongratulationsOpenedActivity.this, 0);
                    startActivity(inte);
                } else {
                    CommonUtil.showToast(QrCongratulationsOpenedActivity.this, "请选择支付方式");
                }
            }
        });
        // Requests the deposit amount once, when the views are built.
        getData();
    }

    /**
     * Fetches the user's account record. cebAccount, debitToken and pw are overwritten only when
     * the reply carries a non-empty account entry, so a missing entry leaves the earlier values in
     * place.
     */
    private void getAccount(){
        RequestBody request = new RequestBody();
        request.setParam("id", TokenSavemanager.userId());
        request.setPrintRequest(true);
        request.setPrintResult(true);
        request.setShowProgress(false);
        HttpPush.getInstance().startRequest(QrCongratulationsOpenedActivity.this, request, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Object accountdingyue = body.getMap().get("account");
                    if (accountdingyue != null && !(accountdingyue + "").equals("")) {
                        QrAcountBean acountBean = body.dataToBean(QrAcountBean.class);
                       cebAccount= acountBean.getAccount().getCebAccount();
                       debitToken=acountBean.getAccount().getDebitToken();
                       pw=acountBean.getAccount().getPassword();
                    }
                }
            }
        });
    }

    /**
     * Loads the bound cards. A successful reply without a type key hides the credit-card row and
     * stops. Each item whose type is 2 counts as a credit card, and every other item writes its
     * last four digits to the bank label, so with several such items the last one in the list
     * wins.
     */
    private void getBank() {
        RequestBody request = new RequestBody();
        request.setParam("userId", TokenSavemanager.userId());
        request.setPrintRequest(true);
        request.setPrintResult(true);
        request.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, request, WebUtil.newUrl + QrConstant.getBindedCard, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {

                    Map<String, Object> stringObjectMap = body.getMap();
                    if (!stringObjectMap.containsKey("type")) {
                        credit_card_layout.setVisibility(View.GONE);
                        return;
                    }
                    List<Map> datas = (List<Map>) stringObjectMap.get("data");
                    boolean isHaveCredit = false;
                    if (datas != null && datas.size() > 0) {
                        for (Map item : datas) {
                            if (item.get("type").toString().equals("2")) {
                                isHaveCredit = true;
                            } else {
                                String cardNo = item.get("cardNo").toString();
                                // Keeps the last four characters, e.g. cardNo 1234567890123456
                                // gives 3456; cardNo must have at least four characters.
                                String lastcard = cardNo.substring(cardNo.length() - 4);
                                bank.setText("银联借记卡(" + lastcard + ")");
                            }
                        }
                    }
                    // The row only ever becomes visible here and never hidden, except by the early
                    // return above.
                    if (!isHaveCredit&&notPass) {
                        credit_card_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Submits the deposit with the current type and, for the debit card, the password; the reply's
     * type value decides what happens next.
     */
    private void getDeposit(String firts_str) {
        // Guards against credit card, which is handled by its own flow from the submit button.
        if (type == 0) {
            CommonUtil.showToast(this, "请选择交纳押金的方式");
            return;
        }
        RequestBody request = new RequestBody();
        request.setParam("id", TokenSavemanager.userId());
        // The password is sent only when one was entered, i.e. on the debit-card path.
        if (!TextUtils.isEmpty(firts_str)){
            request.setParam("password", firts_str);}
        request.setParam("type", type);
        request.setPrintResult(true);
        // The request is printed only when it carries no password.
        request.setPrintRequest(TextUtils.isEmpty(firts_str));
        request.setShowProgress(false);
        // Modal wait dialog. Branches that end the flow dismiss it, branch 9 leaves it up while
        // the payment app runs, and the last branch passes it to gotoDetails.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "处理中", "正在为您交纳押金......");
        HttpPush.getInstance().startRequest(this, request, WebUtil.newUrl + QrConstant.setDeposit, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    final Map<String, Object> stringObjectMap = body.getMap();
                    if (stringObjectMap.containsKey("type")) {
                        String status = stringObjectMap.get("type") + "";
                        if (status.equals("0")) {
                            progressDialog.dismiss();
                        } else if (status.equals("1")) {
                            progressDialog.dismiss();
                        } else if (status.equals("8")) {
                            progressDialog.dismiss();
                            // Clears the keypad so the user can type the password again.
                            keyPayDialog.clearPassWord();
                            if (!TextUtils.isEmpty(body.getMsg())) {
                                CommonUtil.showToast(QrCongratulationsOpenedActivity.this, body.getMsg());
                            }

                        } else if (status.equals("9")) {
                            //去支付
                            if (type == 2) {
                                //去支付宝
                                accountDetailId = stringObjectMap.get("accountDetailId").toString();
                                // For Alipay the data value is itself a JSON string and only its
                                // info field goes to PayManager, while the WeChat branch below
                                // passes data unchanged.
                                JSONObject jsonObject = JSON.parseObject(stringObjectMap.get("data").toString());
                                String data = (String) jsonObject.get("info");
                                PayManager.getInstance().startPay(QrCongratulationsOpenedActivity.this, PayModel.AliPay, data, 7);
                            } else if (type == 3) {
                                //去微信
                                accountDetailId = stringObjectMap.get("accountDetailId").toString();
                                String data = (String) stringObjectMap.get("data");
                                PayManager.getInstance().startPay(QrCongratulationsOpenedActivity.this, PayModel.WeChat, data, 7);
                            }
                        } else if (status.equals("10")) {
                            progressDialog.dismiss();
                            CommonUtil.showToast(QrCongratulationsOpenedActivity.this, "下单失败");
                        } else {
                            // 等待5秒后跳转详情页
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        for (int i = 0; i < 5; i++) {
                                            sleep(1000);
                                        }
                                        // Reading the reply and starting the details page run back
                                        // on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                accountDetailId = (String) stringObjectMap.get("accountDetailId");
                                                QrConstant.gotoDetails(QrCongratulationsOpenedActivity.this, false, accountDetailId, progressDialog);
                                            }
                                        });

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        progressDialog.dismiss();
                    }

                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the deposit amount. Only a reply with type 1 updates the text: the value goes
     * through CommonUtil.changeF2Y with 元 appended, or becomes the failure text if that throws. A
     * successful reply with any other type leaves 读取中 in place, which keeps the submit button
     * blocked.
     */
    private void getData() {
        RequestBody request = new RequestBody();
        HttpPush.getInstance().startRequest(this, request, WebUtil.newUrl + QrConstant.deposit, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map<String, Object> stringObjectMap = body.getMap();
                    if (stringObjectMap.containsKey("type")) {
                        String status = stringObjectMap.get("type") + "";
                        if (status.equals("1")) {
                            try {
                                deposit = CommonUtil.changeF2Y(stringObjectMap.get("deposit") + "") + "元";
                            } catch (Exception e) {
                                deposit = "押金读取失败";
                            }
                            money.setText(deposit);
                        }
                    }
                } else {
                    // A failed request stores the failure text, which also blocks payment.
                    deposit = "押金读取失败";
                    money.setText(deposit);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The keypad dialog is dismissed and released so it is not left showing once the activity
        // is gone.
        if (keyPayDialog!=null){
            keyPayDialog.dismiss();
            keyPayDialog=null;
        }
        super.onDestroy();
    }
}
