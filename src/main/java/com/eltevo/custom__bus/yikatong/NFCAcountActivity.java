/*
 * Shows card details handed over in the launching Intent and, when the user taps the button, asks
 * the server whether this card may be recharged before moving on to the payment screen. onCreate
 * copies every extra into fields, and init binds the views and wires the button to qingqiu.
 * qingqiu reuses one SweetAlertDialog as a progress, refusal or retry dialog, depending on the
 * "ret" value in the response. A "1" sends the same extras on to NFCPayActivity through
 * gotoIntent, and a type extra of 1 hides the button so no check can start.
 */
package com.eltevo.custom__bus.yikatong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class NFCAcountActivity extends XBaseActivity {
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
    /**
     * Read from the "type" extra, defaulting to 0; only the value 1 changes behaviour, by hiding
     * the query button in init.
     */
    int type =0;
    CardMessage card;
    SweetAlertDialog getPermission;
    int cardClassify =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuechaxun);
        // These extras are kept unchanged and later forwarded by gotoIntent; a missing string
        // extra is null, which init turns into blank text.
        card= (CardMessage) getIntent().getSerializableExtra("card");
        card_type_str = getIntent().getStringExtra("card_type_str");
        card_num_str = getIntent().getStringExtra("card_num_str");
        data_str = getIntent().getStringExtra("data_str");
        money_str = getIntent().getStringExtra("money_str");
        cardId = getIntent().getStringExtra("cardId");
        type=getIntent().getIntExtra("type",0);
        cardClassify = getIntent().getIntExtra("cardClassify",0);
        cardInfo = getIntent().getStringExtra("cardInfo");
        consumptionRecord = getIntent().getStringExtra("consumptionRecord");
        payRecord = getIntent().getStringExtra("payRecord");
        init();
    }
    private void init(){
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.yikatong_chayue_fanhui);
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
        String card_type = "";
        // Only the code "0000" gets a readable label (普通卡); null or any other code leaves the
        // label empty, so the view shows "" rather than the raw code.
        if (card_type_str!=null && card_type_str.equals("0000")){
            card_type = "普通卡";
        }
        this.card_type.setText(TextUtils.isEmpty(card_type)?"":card_type);
        card_num.setText(TextUtils.isEmpty(card_num_str)?"":card_num_str);
        deta.setText(TextUtils.isEmpty(data_str)?"":data_str);
        money.setText(TextUtils.isEmpty(money_str)?"":money_str);
        button = (Button)findViewById(R.id.yikatong_chayue_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingqiu();
            }
        });
        // The dialog is built once here and mutated in place by every qingqiu call and response
        // branch, so each call must reset titles, buttons and listeners itself.
        getPermission=new SweetAlertDialog(NFCAcountActivity.this);
        getPermission.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the first back key event (repeat count 0) stops the back key from
                // closing the dialog while a request is in flight; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        // With type 1 the screen only displays the card and never reaches the recharge check.
        if(type==1){
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Posts userId, card number and cardId to the recharge-permission endpoint, and first turns
     * the shared dialog into a non-cancelable progress view.
     */
    private void qingqiu(){
        HashMap<String,String> map = new HashMap<>();
        map.put("userId", Constants.USRID);
        map.put("cardNumber",card_num_str);
        map.put("cardId",cardId);
        getPermission.show();
        // Clearing listeners drops the 返回/重试 actions left from an earlier failed attempt, so a
        // retry's progress dialog carries no stale button action.
        getPermission.setConfirmClickListener(null);
        getPermission.setCancelClickListener(null);
        getPermission.setTitleText("正在查询公交卡充值权限....");
        getPermission.setCancelText("");
        System.out.println("---------------开始隐藏");
        getPermission.showCancelButton(false);
        System.out.println("---------------隐藏结束");
        getPermission.showContentText(false);
        // The dialog is made non-cancelable while the request runs; both failure branches below
        // set it cancelable again.
        getPermission.setCancelable(false);
        getPermission.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        RequestUtil.threadRunWithoutToast(NFCAcountActivity.this, Constants.NFCinter + Constants.isCanPay, map, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                Log.i("response",response_map.toString());
                // "ret" is compared through toString, so a numeric 1 or the string "1" both match.
                // "1" dismisses the dialog and moves to payment, and "0" shows a refusal. Anything
                // else, including a missing "ret", is treated as a network failure.
                if (response_map.containsKey("ret")&& response_map.get("ret").toString().equals("1")){
                    getPermission.dismiss();
                    gotoIntent(card_type_str,card_num_str,data_str,money_str);
                }else if(response_map.containsKey("ret")&& response_map.get("ret").toString().equals("0")){
                    getPermission.setCancelable(true);
                    getPermission.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    getPermission.showContentText(false);
                    getPermission.setConfirmText("确定");
                    getPermission.setTitleText("你的公交卡不具备充值权限");
                    getPermission.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Confirming the refusal opens MainActivity but does not finish this
                            // activity.
                            Intent intent = new Intent(NFCAcountActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                    getPermission.showCancelButton(false);

                }else{
                    getPermission.setCancelable(true);
                    getPermission.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    getPermission.setContentText("请检查网络连接状态！");
                    getPermission.setTitleText("查询失败");
                    getPermission.showCancelButton(true);
                    getPermission.setCancelText("返回");
                    getPermission.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // 返回 closes this screen.
                            finish();
                        }
                    });
                    getPermission.setConfirmText("重试");
                    getPermission.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // 重试 re-enters qingqiu, which turns the same dialog back into its
                            // progress state and sends the request again.
                            qingqiu();
                        }
                    });
                }
            }
        });


    }


    /**
     * The parameters shadow the fields of the same names but receive the same field values; the
     * remaining extras are read straight from fields.
     */
    private void gotoIntent(String card_type_str,String card_num_str,String data_str,String money_str){
        Intent intent = new Intent(this,NFCPayActivity.class);
        intent.putExtra("card",card);
        intent.putExtra("card_type_str",card_type_str);
        intent.putExtra("card_num_str",card_num_str);
        intent.putExtra("data_str",data_str);
        intent.putExtra("money_str",money_str);
        intent.putExtra("cardId",cardId);
        intent.putExtra("cardClassify",cardClassify);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra("consumptionRecord", consumptionRecord);
        intent.putExtra("payRecord", payRecord);
        startActivity(intent);
    }

    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public   void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity, and clearing the reference
        // prevents later use of it.
        if(getPermission!=null){
            getPermission.dismiss();
            getPermission=null;
        }
    }
}
