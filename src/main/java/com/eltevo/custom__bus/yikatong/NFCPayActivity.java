/*
 * Lets the user choose a recharge amount and a payment method for the card, creates a payment
 * order on the server and hands it to PayManager, then opens ReadCardActivity to continue with the
 * card. onCreate reads the extras NFCAcountActivity forwards, and inti binds views and listeners.
 * The charge button turns the two radio selections into money_values and paytype and calls
 * getOrderInfo, which stores orderId and orderNumber on success. Whenever the activity receives a
 * new Intent, gotoReadCard builds its extras from those shared fields, so they only hold useful
 * values once an order has been placed.
 */
package com.eltevo.custom__bus.yikatong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.LogActivity;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.view.MyRadioGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

public class NFCPayActivity extends XBaseActivity {
    private String card_type_str;
    private String card_num_str;
    private String data_str;
    private String money_str;

    private String consumptionRecord;
    private String payRecord;
    private String cardId;
    private String cardInfo;

    private TextView card_type;
    private TextView card_num;
    private TextView deta;
    private TextView money;
    private Button button;
    CardMessage card;
    private int cardClassify = 0;


    RadioButton money_1 ;
    RadioButton money_2 ;
    RadioButton money_3 ;
    RadioButton money_4 ;
    RadioButton money_5 ;
    RadioButton money_6 ;
    RadioButton wechat;
    RadioButton alipay;
    private MyRadioGroup money_group;
    private MyRadioGroup pay_group;
    /**
     * Starts at 1 and is overwritten only by the charge button with 1000, 2000, 3000, 5000, 10000
     * or 20000 for options one to six; it is sent as "money" and later as "payMoney".
     */
    int money_values = 1;
    /**
     * Empty until getOrderInfo gets ret "1"; the refund button sends whatever it holds at that
     * moment.
     */
    String orderId ="";
    String orderNumber = "";
    private Button tuikuan;
    /**
     * 1 for WeChat and 0 for Alipay. It selects the branch in getOrderInfo and is forwarded to
     * ReadCardActivity as "payType".
     */
    int paytype = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhiyemian_);
        card = (CardMessage) getIntent().getSerializableExtra("card");
        card_type_str = getIntent().getStringExtra("card_type_str");
        card_num_str = getIntent().getStringExtra("card_num_str");
        data_str = getIntent().getStringExtra("data_str");
        money_str = getIntent().getStringExtra("money_str");
        cardClassify = getIntent().getIntExtra("cardClassify",0);
        cardInfo = getIntent().getStringExtra("cardInfo");
        consumptionRecord = getIntent().getStringExtra("consumptionRecord");
        cardId = getIntent().getStringExtra("cardId");
        payRecord = getIntent().getStringExtra("payRecord");
        Log.i("card",card.toString());
        inti();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The delivered Intent is not read and setIntent is not called, so getIntent() in
        // gotoReadCard still returns the original launching Intent.
        super.onNewIntent(intent);
        gotoReadCard();
    }

    private void inti(){
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.yikatong_chongzhi_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        card_type=(TextView) findViewById(R.id.card_type);
        card_num = (TextView) findViewById(R.id.num);
        deta = (TextView)findViewById(R.id.deta);
        money = (TextView)findViewById(R.id.money);

        // Unlike the previous screen, the raw card type code is shown here, not a label.
        card_type.setText(TextUtils.isEmpty(card_type_str)?"":card_type_str);
        card_num.setText(TextUtils.isEmpty(card_num_str)?"":card_num_str);
        deta.setText(TextUtils.isEmpty(data_str)?"":data_str);
        money.setText(TextUtils.isEmpty(money_str)?"":money_str);

        button = (Button)findViewById(R.id.yikatong_chongzhi_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // A checked id of -1 means nothing is selected; both an amount and a payment
                 // method are required before an order is created.
                 if (money_group.getCheckedRadioButtonId() == -1) {
                    ToastUtil.show(NFCPayActivity.this, "请选择重置金额");
                }else if(pay_group.getCheckedRadioButtonId()== -1) {
                     ToastUtil.show(NFCPayActivity.this, "请选择支付方式");
                 }else{
                     // For example, choosing money_4 and wechat gives money_values 5000 and
                     // paytype 1. If the checked id matches none of the six buttons, the previous
                     // money_values is kept.
                     if (money_group.getCheckedRadioButtonId() ==money_1.getId()){
                         money_values = 1000;
                     } else if (money_group.getCheckedRadioButtonId() ==money_2.getId()){
                         money_values = 2000;
                     } else if (money_group.getCheckedRadioButtonId() ==money_3.getId()){
                         money_values = 3000;
                     } else if (money_group.getCheckedRadioButtonId() ==money_4.getId()){
                         money_values = 5000;
                     } else if (money_group.getCheckedRadioButtonId() ==money_5.getId()){
                         money_values = 10000;
                     } else if (money_group.getCheckedRadioButtonId() ==money_6.getId()){
                         money_values = 20000;
                     }
                     if (pay_group.getCheckedRadioButtonId() == wechat.getId()){
                            paytype = 1;
                     } else if (pay_group.getCheckedRadioButtonId() == alipay.getId()){
                            paytype = 0;
                     }
                    getOrderInfo(card_num_str,paytype); }
                }

        });

        // The refund handler posts orderId and shows the raw response map in LogActivity; the
        // button is hidden right below, so it fires only if its visibility is changed elsewhere.
        tuikuan = (Button)findViewById(R.id.tuikuan);
        tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> param = new HashMap<>();
                param.put("orderId",orderId);
                RequestUtil.threadRun(NFCPayActivity.this, Constants.NFCinter + Constants.refund, param
                        , new ResponseListener() {
                            @Override
                            public void onResponse(Map<String, Object> response_map) {
                                Intent intent = new Intent(NFCPayActivity.this, LogActivity.class);
                                intent.putExtra("text", response_map.toString());
                                startActivity(intent);
                            }
                        });
            }
        });
        tuikuan.setVisibility(View.GONE);
        // The groups are bound here and initView binds the radio buttons; all must be in place
        // before the charge button is pressed, since its handler compares their ids.
        money_group = (MyRadioGroup) findViewById(R.id.money_group);
        pay_group = (MyRadioGroup) findViewById(R.id.pay_group);
        initView();
    }

    @Override
    protected void initView() {
        money_1  = (RadioButton)findViewById(R.id.money_1);
        money_2  = (RadioButton)findViewById(R.id.money_2);
        money_3  = (RadioButton)findViewById(R.id.money_3);
        money_4  = (RadioButton)findViewById(R.id.money_4);
        money_5  = (RadioButton)findViewById(R.id.money_5);
        money_6  = (RadioButton)findViewById(R.id.money_6);
        wechat = (RadioButton)findViewById(R.id.wechat);
        alipay = (RadioButton)findViewById(R.id.alipay);

    }

    //下单
    private void getOrderInfo(final String cardNumber, final int PayType) {
        // Amount and pay type are sent as decimal strings, e.g. money "2000" and payType "1" for
        // the second option paid by WeChat.
        HashMap<String, String> param = new HashMap<>();
        param.put("userId",Constants.USRID);
        param.put("cardNumber",cardNumber);
        param.put("money",""+money_values);
        param.put("payType",""+PayType);
        showProgressBar();
        RequestUtil.threadRun(NFCPayActivity.this, Constants.NFCinter + Constants.saveEcardPayOrde, param, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                hiddenProgressBar();
                Log.i("response_map",response_map.toString());
                // Only ret "1" stores the order identifiers and starts payment; any other response
                // just hides the progress bar here.
                if (response_map.containsKey("ret")&& response_map.get("ret").toString().equals("1")){
                    orderId = response_map.get("orderId").toString() ;
                    orderNumber= response_map.get("orderNumber").toString() ;
                    if (PayType ==0){
                        // For Alipay, the "info" entry of the "data" map is turned into a string
                        // and used as the order string.
                        String order_info = String.valueOf(((HashMap) response_map.get("data")).get("info"));
                        PayManager.getInstance().startPay(NFCPayActivity.this, PayModel.AliPay,order_info,5);
                    }else if (PayType == 1){
                        // For WeChat, the whole "data" map is serialised into a JSON object
                        // string; both branches pass the same trailing argument 5 to startPay.
                        HashMap<String,Objects> hashMap = (HashMap<String, Objects>) response_map.get("data");
                        JSONObject jsonObject = new JSONObject(hashMap);
                        PayManager.getInstance().startPay(NFCPayActivity.this, PayModel.WeChat,jsonObject.toString(),5);
                    }

                }
            }
        });
    }


    private void gotoReadCard(){
        Intent intent = new Intent(this,ReadCardActivity.class);
        intent.putExtra("cardClassify", cardClassify);

        // The card's request message is rebuilt from the chosen amount and sent as "cardInfo",
        // replacing the cardInfo extra this screen received.
        card.setRequest_Message(money_values);
        intent.putExtra("cardInfo", card.getRequest_Message());
        intent.putExtra("payType", paytype);
        intent.putExtra("consumptionRecord", consumptionRecord);
        intent.putExtra("payRecord", payRecord);
        intent.putExtra("cardId", cardId);
        // The amount goes out as a string in "payMoney", and the balance shown on screen goes out
        // as "balance".
        intent.putExtra("payMoney", ""+money_values);
        intent.putExtra("cardNumber", card_num_str);
        intent.putExtra("balance", money_str);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("card_type_str",card_type_str);
        intent.putExtra("card", getIntent().getSerializableExtra("card"));
        startActivity(intent);
    }
}
