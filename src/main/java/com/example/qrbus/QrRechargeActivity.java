/*
 * Runs a recharge screen where the user picks one server-supplied amount and one of three payment
 * rows (bank, Alipay, WeChat), then posts a recharge order. initView builds the views and loads
 * the amount list and promo markers once. onResume reloads the account and card-binding data on
 * every return, and that data decides whether the bank row can be chosen. The field type records
 * the chosen row and is shared by the row listeners, the recharge button and recharge(). The bank
 * row collects a password through KeyPayDialog before calling recharge. Alipay and WeChat call
 * recharge directly and pass the returned order data to PayManager.
 */
package com.example.qrbus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bean.QrAcountBean;
import com.jalveDex.BaseWebActivity;
import com.jalveDex.LineFeedRadioGroup;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.bean.QrPayItemBean;
import com.example.qrbus.dialog.KeyPayDialog;
import com.example.qrbus.dialog.QrPayDialog;
import com.example.qrbus.dialog.QrWebViewDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

/**
 * Uses initView, initTop and top_title from XBaseActivity. onCreate calls initView once after the
 * layout is set.
 */
public class QrRechargeActivity extends XBaseActivity {
    /**
     * Shows the account balance minus the unpaid amount, as formatted in getAccount.
     */
    TextView money;
    TextView qrChargeException;
    LinearLayout pay_item_layout;
    Button button;
    RadioButton qr_alipay_button;
    RadioButton qr_wechat_button;
    RadioButton qr_bank_button;
    RelativeLayout bank_layout;
    RelativeLayout alipay_layout;
    RelativeLayout wechat_layout;

    TextView bank_text;
    TextView alipay_text;
    TextView wechat_text;

    /**
     * Payment row choice: 0 means none chosen, and 1, 2 and 3 are set by the bank, Alipay and
     * WeChat row listeners. recharge sends it as the "type" parameter and refuses to send while it
     * is 0.
     */
    int type = 0;
    /**
     * Account password field copied from the balance response. When it is empty, tapping the bank
     * row opens QrPayPasswordActivity instead of selecting the row.
     */
    String pw = "";
    /**
     * When empty, the bank row shows a rebind toast and stays unselected, even if a password
     * exists.
     */
    String debitToken = "";
    /**
     * Set from recharge responses. onNewIntent and the delayed details jump read it to open the
     * matching record.
     */
    String accountDetailId = "";

    KeyPayDialog keyPayDialog;

    QrPayDialog qrPayDialog;
    /**
     * Stays null until adaptationPayItem has built the amount buttons. The recharge button tests
     * it for null to tell that the amount list never loaded.
     */
    List<RadioButton> radioButtons;

    /**
     * Card label under the bank row. Its text decides whether the bank row starts real-name setup,
     * and getBank rewrites it with the card's last four digits.
     */
    TextView bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_recharge_layout);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "paytype" extra defaults to 0, and only the value 2 opens details. The last
        // accountDetailId is used, which is still "" if no order has returned one yet.
        int paytype = intent.getIntExtra("paytype", 0);
        if (paytype == 2) {
            QrConstant.gotoDetails(this,false, accountDetailId,null);
        }
    }

    /**
     * Filled from the account response in getAccount, together with pw and debitToken.
     */
    String cebAccount = "";

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("充值");
        money = findViewById(R.id.money);
        qrChargeException = findViewById(R.id.qr_charge_exception);
        // Opens the recharge instructions page in BaseWebActivity, passing a title and the full
        // URL as extras.
        qrChargeException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrRechargeActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "充值说明");
                intent.putExtra("url", WebUtil.newUrl + QrConstant.topUpInstructions);
                startActivity(intent);
            }
        });

        pay_item_layout = findViewById(R.id.pay_item_layout);
        bank_text = findViewById(R.id.bank_text);
        alipay_text = findViewById(R.id.alipay_text);
        wechat_text = findViewById(R.id.wechat_text);
        button = findViewById(R.id.button);
        button.setText("充值");

        // Dispatches on type. The bank row goes through the password dialog first, and the other
        // two rows recharge at once with the checked amount.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recharge is not called here; it runs from the dialog's completion callback once
                // the password is entered.
                if (type == 1) {
                    if (radioButtons == null) {
                        CommonUtil.showToast(QrRechargeActivity.this, "数据获取失败");
                    } else {
                        //展示支付弹框
                        keyPayDialog.show();
                    }
                } else if (type == 2 || type == 3) {
                    if (radioButtons == null) {
                        CommonUtil.showToast(QrRechargeActivity.this, "数据获取失败");
                        return;
                    }

                    RadioButton radioButton =null;
                    // Finds the first checked amount. The check listener in adaptationPayItem
                    // keeps at most one checked.
                    for (RadioButton rb  : radioButtons){
                        if (rb.isChecked()){
                            radioButton = rb;
                            break;
                        }
                    }
                    if (radioButton == null) {
                        CommonUtil.showToast(QrRechargeActivity.this, "请选择金额");
                        return;
                    }
                    // The tag was set to the amount bean when the button was built, so the cast
                    // always matches.
                    QrPayItemBean.QrPayValueBean qrPayValueBean = (QrPayItemBean.QrPayValueBean) radioButton.getTag();
                    // An empty password makes recharge leave out the "password" parameter and log
                    // the request.
                    recharge(qrPayValueBean, "");

                } else {
                    CommonUtil.showToast(QrRechargeActivity.this, "请选择支付方式");
                }
            }
        });
        qr_alipay_button = findViewById(R.id.qr_alipay_button);
        // The three radio buttons are made non-clickable so taps fall to the surrounding row
        // layouts, whose listeners apply the preconditions before changing the checked state.
        qr_alipay_button.setClickable(false);
        qr_wechat_button = findViewById(R.id.qr_wechat_button);
        qr_wechat_button.setClickable(false);
        qr_bank_button = findViewById(R.id.qr_bank_button);
        qr_bank_button.setClickable(false);

        bank_layout = findViewById(R.id.bank_layout);
        wechat_layout = findViewById(R.id.wechat_layout);
        alipay_layout = findViewById(R.id.alipay_layout);

        // Tapping an already selected row does nothing. Otherwise the checks run in order: label
        // asks for real-name setup, then no password, then no debit token, and only then is the
        // row selected.
        bank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_bank_button.isChecked()) {
                    if (bank.getText().toString().contains("实名认证")) {
                        final QrWebViewDialog qrWebViewDialog = new QrWebViewDialog(QrRechargeActivity.this);
                        qrWebViewDialog.setUrl(WebUtil.newUrl + QrConstant.useProtocol);
                        // Agreeing to the protocol opens QrDebitCardFirstActivity with 2 and the
                        // current password. onResume refreshes the state when the user comes back.
                        qrWebViewDialog.setYesOnclickListener("同意", new QrWebViewDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                qrWebViewDialog.dismiss();
                                Intent intent = QrDebitCardFirstActivity.intentFor(QrRechargeActivity.this, 2, pw);
                                startActivity(intent);
                            }
                        });
                        qrWebViewDialog.show();
                    } else {
                        if (TextUtils.isEmpty(pw)) {
                            Intent intent = new Intent(QrRechargeActivity.this, QrPayPasswordActivity.class);
                            intent.putExtra("flag", 2);
                            startActivity(intent);
                        } else {
                            if (TextUtils.isEmpty(debitToken)) {
                                CommonUtil.showToast(QrRechargeActivity.this, "系统升级，请在‘我的银行卡’页面重新绑定银行卡");
                            } else {
                                // All three buttons are set here together so that exactly one
                                // payment row shows as checked and matches type.
                                type = 1;
                                qr_bank_button.setChecked(true);
                                qr_wechat_button.setChecked(false);
                                qr_alipay_button.setChecked(false);
                            }

                        }
                    }
                }
            }
        });
        // The Alipay and WeChat rows have no preconditions; they only set type and the matching
        // checked state.
        alipay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_alipay_button.isChecked()) {
                    type = 2;
                    qr_bank_button.setChecked(false);
                    qr_wechat_button.setChecked(false);
                    qr_alipay_button.setChecked(true);
                }
            }
        });
        wechat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!qr_wechat_button.isChecked()) {
                    type = 3;
                    qr_bank_button.setChecked(false);
                    qr_wechat_button.setChecked(true);
                    qr_alipay_button.setChecked(false);
                }
            }
        });
        bank = findViewById(R.id.bank);
        // One dialog is created and reused for every bank recharge. Its completion callback
        // receives the entered password.
        keyPayDialog = new KeyPayDialog(this);
        keyPayDialog.setComPleteOnclickListener(new KeyPayDialog.OnComPleteClickListener() {
            @Override
            public void onComPlete(String first_str) {
                keyPayDialog.dismiss();
                // radioButtons is non-null here because the recharge button only shows this dialog
                // after that check.
                RadioButton radioButton =null;
                for (RadioButton rb  : radioButtons){
                    if (rb.isChecked()){
                        radioButton = rb;
                        break;
                    }
                }
                if (radioButton == null) {
                    CommonUtil.showToast(QrRechargeActivity.this, "请选择金额");
                    return;
                }
                QrPayItemBean.QrPayValueBean qrPayValueBean = (QrPayItemBean.QrPayValueBean) radioButton.getTag();
                recharge(qrPayValueBean, first_str);
            }
        });
        qrPayDialog = new QrPayDialog(QrRechargeActivity.this);
        // Both requests run once per creation. Account and card data are loaded in onResume
        // instead, so values changed in the password or card screens are seen on return.
        getPayValue();
        getYouHuiBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads pw, debitToken and the balance each time the screen comes to the front, because
        // the bank row gates depend on them.
        getAccount();
        getBank();
    }

    private void getYouHuiBanner() {
        // When the response code is 1 and type is "1", shows the promo label for each channel code
        // listed in data: "1" is bank, "2" is Alipay and "3" is WeChat. For example, data
        // ["2","3"] reveals only the Alipay and WeChat labels.
        RequestBody requestBody = new RequestBody();
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.isShowCoupons, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map data = body.getMap();
                    if (data.containsKey("type") && data.get("type").toString().equals("1")) {
                        ArrayList data_list = (ArrayList) data.get("data");
                        if (data_list.contains("1")){
                            bank_text.setVisibility(View.VISIBLE);
                        }
                        if (data_list.contains("2")){
                            alipay_text.setVisibility(View.VISIBLE);
                        }
                        if (data_list.contains("3")){
                            wechat_text.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog window does not outlive it.
        if (qrPayDialog != null) {
            qrPayDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getAccount() {
        // Sends the user id. Only a non-empty "account" entry updates the fields; otherwise pw,
        // debitToken and the balance text keep their earlier values.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Object account = body.getMap().get("account");
                    if (account != null && !(account + "").equals("")) {

                        QrAcountBean qrAcountBean = body.dataToBean(QrAcountBean.class);
                        pw = qrAcountBean.getAccount().getPassword();
                        cebAccount = qrAcountBean.getAccount().getCebAccount();
                        debitToken = qrAcountBean.getAccount().getDebitToken();
                        try{
                            // Passes balance minus notPay as a string to changeF2Y, so balance
                            // 1500 and notPay 200 pass "1300". Any exception thrown on this line
                            // shows 0.00元 instead.
                            money.setText(CommonUtil.changeF2Y(qrAcountBean.getAccount().getBalance()-qrAcountBean.getAccount().getNotPay()+"") + "元");
                        }catch (Exception e){
                            money.setText("0.00元");
                        }
                    }
                }
            }
        });
    }

    //获取充值信息
    private void getPayValue() {
        // A response code of 1 with bean type 1 builds the amount buttons. Another bean type shows
        // a no-data toast, and another response code shows a load-failure toast.
        RequestBody requestBody = new RequestBody();
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.rechargeinfo, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    QrPayItemBean itemBean = body.dataToBean(QrPayItemBean.class);
                    if (itemBean.getType() == 1) {
                        adaptationPayItem(itemBean);
                    } else {
                        CommonUtil.showToast(QrRechargeActivity.this, "暂无数据");
                    }
                } else {
                    CommonUtil.showToast(QrRechargeActivity.this, "获取数据失败");
                }
            }
        });
    }


    /**
     * Collects radio buttons depth-first in child order. Since rows and buttons are added in data
     * order, list index i is the button for data item i.
     */
    private List<RadioButton> getAllRadioButton(View view) {
        List<RadioButton> list = new ArrayList<>();
        if (view instanceof RadioButton) {
            list.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(getAllRadioButton(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    private void adaptationPayItem(final QrPayItemBean bean) {
        // Clears earlier rows so the rows indexed by i / 3 start from zero.
        pay_item_layout.removeAllViews();
        for (int i = 0; i < bean.getData().size(); i++) {
            QrPayItemBean.QrPayValueBean qrPayValueBean = (QrPayItemBean.QrPayValueBean) bean.getData().get(i);
            LinearLayout linearLayout;
            // three amount buttons per row
            if (i % 3 == 0) {
                linearLayout = new LinearLayout(QrRechargeActivity.this);
                LineFeedRadioGroup.LayoutParams itemParam = new LineFeedRadioGroup.LayoutParams(LineFeedRadioGroup.LayoutParams.MATCH_PARENT, LineFeedRadioGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(itemParam);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                pay_item_layout.addView(linearLayout, i / 3, itemParam);
            } else {
                linearLayout = (LinearLayout) pay_item_layout.getChildAt(pay_item_layout.getChildCount() - 1);
            }

            final RadioButton radioButton = new RadioButton(QrRechargeActivity.this);
            radioButton.setTag(qrPayValueBean);

            // Zero width with weight 1 makes the buttons in a row share it equally, so a lone
            // button in a final row spans the whole row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen._50dip_xxhdpi), 1);
            int padding = CommonUtil.dp2px(this, 5);
            int padding_hold = CommonUtil.dp2px(this, 8);

            params.setMargins(padding, padding, padding, padding);
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_big));
            radioButton.setTextColor(getResources().getColorStateList(R.color.pay_select_text));
            // A drawable with a null bitmap hides the radio circle, leaving the background
            // selector to show the checked state.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setBackgroundResource(R.drawable.rdobtn_selecter);
            radioButton.setGravity(Gravity.CENTER);

            try {
                // If the denomination cannot be formatted, the button shows a failure label but
                // keeps its bean tag.
                radioButton.setText(CommonUtil.changeF2Y(qrPayValueBean.getDenomination()) + "元");
            } catch (Exception e) {
                radioButton.setText("加载失败");
            }
            radioButton.setId(i);
            // Buttons sit in separate row layouts, so this listener makes them exclusive. A newly
            // checked button unchecks every other one, and the unchecking callbacks arrive with
            // false and are ignored.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton tem : radioButtons) {
                            if (tem != radioButton)
                                tem.setChecked(false);
                            else
                                tem.setChecked(true);
                        }
                    }
                }
            });
            linearLayout.addView(radioButton);
        }
        radioButtons = getAllRadioButton(pay_item_layout);
        // Runs after all rows exist, so the list covers every amount. The first amount starts
        // preselected.
        radioButtons.get(0).setChecked(true);
    }

    private void recharge(QrPayItemBean.QrPayValueBean denominations, String firts_str) {
        // Sends the user id, the chosen amount id and, for bank payment, the password. Request
        // logging is turned off whenever a password is present.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setParam("reInfoId", denominations.getId());
        if (!TextUtils.isEmpty(firts_str)) {
            requestBody.setParam("password", firts_str);
        }
        // Checked after the parameters are built but before any dialog or request, so nothing is
        // shown when no row is chosen.
        if (type == 0) {
            CommonUtil.showToast(this, "请选择支付方式");
            return;
        }
        requestBody.setParam("type", type);
        requestBody.setPrintResult(true);
        requestBody.setPrintRequest(TextUtils.isEmpty(firts_str));
        // The library's own progress display is off because the ProgressDialog below is used
        // instead. It is dismissed in every branch except the delayed one, which passes it to
        // gotoDetails.
        requestBody.setShowProgress(false);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "处理中", "正在为您充值......");
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.setBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    final Map map = body.getMap();
                    // Response "type" codes: "0" and "1" only close the dialog, "8" means a wrong
                    // password, "9" returns third-party order data, and "10" means ordering
                    // failed. Any other value leads to the details screen after a wait.
                    if (map.containsKey("type")) {
                        String field = map.get("type") + "";
                        if (field.equals("0")) {
                            //失败
                            progressDialog.dismiss();

                        } else if (field.equals("1")) {
                            progressDialog.dismiss();
                        } else if (field.equals("8")) {
                            //输入密码失败
                            progressDialog.dismiss();
                            // Clears the entered password from the reused dialog, so the next
                            // attempt starts empty. The server message is shown when present.
                            keyPayDialog.clearPassWord();
                            if (!TextUtils.isEmpty(body.getMsg())) {
                                CommonUtil.showToast(QrRechargeActivity.this, body.getMsg());
                            }
                        } else if (field.equals("9")) {
                            progressDialog.dismiss();
                            if (type == 2) {
                                // Records the detail id so that onNewIntent with paytype 2 can
                                // open it. For Alipay, the "info" field of the JSON in "data" is
                                // the order string passed on.
                                accountDetailId = map.get("accountDetailId").toString();
                                //alipay
                                String data = (String) JSON.parseObject(map.get("data").toString()).get("info");
                                PayManager.getInstance().startPay(QrRechargeActivity.this, PayModel.AliPay, data, 8);
                            } else if (type == 3) {
                                accountDetailId = map.get("accountDetailId").toString();
                                //微信
                                String data = (String) map.get("data");
                                PayManager.getInstance().startPay(QrRechargeActivity.this, PayModel.WeChat, data, 8);
                            }
                        } else if (field.equals("10")) {
                            //失败
                            progressDialog.dismiss();
                            CommonUtil.showToast(QrRechargeActivity.this, "下单失败");
                        } else {
                            // wait five seconds, then open the recharge details
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {

                                        for (int i = 0; i < 5; i++) {
                                            sleep(1000);
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                accountDetailId = (String)map.get("accountDetailId");
                                                // The progress dialog is passed in rather than
                                                // dismissed here.
                                                QrConstant.gotoDetails(QrRechargeActivity.this, false, accountDetailId,progressDialog);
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
                    //失败
                    progressDialog.dismiss();
                }
            }
        });
    }

    //获取卡绑定情况
    private void getBank() {
        // Response code 1 with type "0" or no type key leaves the label unchanged. Otherwise, each
        // card whose type is not "2" writes its label, so the last such card in the list wins.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.getBindedCard, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map data = body.getMap();
                    if (!data.containsKey("type")) {
                        return;
                    }
                    if (data.containsKey("type") && data.get("type").toString().equals("0")) {
                        return;
                    }
                    List getData = (List) data.get("data");
                    if (getData != null) {
                        if (getData.size() > 0) {
                            for (Map getData_mi : (List<Map>) getData) {

                                if (!getData_mi.get("type").toString().equals("2")) {
                                    String cardNo = getData_mi.get("cardNo").toString();
                                    // Keeps the last four characters of the card number, so
                                    // "6222000012341234" labels the row 银行卡支付(1234).
                                    String banName = cardNo.substring(cardNo.length() - 4);
                                    bank.setText("银行卡支付(" + banName + ")");
                                }

                            }
                        }
                    }
                }
            }
        });
    }
}
