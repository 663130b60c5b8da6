/*
 * Confirms a pending one-card recharge by reading the card over NFC and sending its fresh records
 * to the server, with an optional online refund. The order id and the earlier CardMessage come
 * from the launching intent. Each tag tap reaches onNewIntent through the base class's foreground
 * dispatch; the card is reread against the stored message, and if the read has no error,
 * swipeCardVerify is called. A success response may offer a refund that calls returnMoney for the
 * same order. The isComfire flag is shared by both requests: it blocks further taps once
 * verification starts and is cleared only when a response code other than 1 comes back.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalveDex.ToastUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.oneCardModle.yikatong.AgainReadCardUtil;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeEven;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public  class ComfireCardActivity extends OneCardBaseActivity {



    /**
     * Card data from the earlier read, passed in as the serializable extra "cardMessage"; it is
     * the baseline the card is compared with when read again.
     */
    CardMessage cardMessage;
    /**
     * Order being confirmed; it is sent as orderId to both the verification and the refund
     * endpoint.
     */
    String order_id = "";
    /**
     * True from the moment a verification request starts. It stays true after a success, so later
     * taps are ignored, and is reset only on a failed response code.
     */
    boolean isComfire = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repost_card_layout);
        initTop();
        // Without NFC hardware the activity still opens, but only this toast appears, because the
        // base class never starts foreground dispatch when the adapter is null.
        if(nfcAdapter == null){
            ToastUtil.show(this,"你的手机不支持nfc功能");
        }
        top_title.setText("验证");
        order_id = getIntent().getStringExtra("orderId");
        cardMessage = (CardMessage) getIntent().getSerializableExtra("cardMessage");
    }

    @Override
    protected void onResume() {
        // Shows the base class's enable-NFC prompt before super.onResume; the base onResume starts
        // foreground dispatch only when NFC is already on.
        if(nfcAdapter != null){
            if(!nfcAdapter.isEnabled()){
                nfcDialog.show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //正在验证,不能再处理
        if(isComfire){
            return;
        }
        // The local shadows the field: the field keeps the original read, and the local holds the
        // reread result, whose error message decides between verifying and showing a toast.
        CardMessage cardMessage = AgainReadCardUtil.ReadCard(intent,this.cardMessage);
        if(TextUtils.isEmpty(cardMessage.getError_message())) {
            swipeCardVerify(cardMessage);
        }else {
            CommonUtil.showToast(this,cardMessage.getError_message());
        }
    }

    /**
     * 在线退款
     */
    private void returnMoney() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId",order_id);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.refundOnline, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                int code = responseBody.getCode();
                // Only code 1 counts as success; for any other code isComfire is cleared so
                // another tap can start verification again.
                if (code == 1) {
                    Map map = responseBody.getMap();
                    AlertDialog.Builder dialog_re = new AlertDialog.Builder(ComfireCardActivity.this)
                            .setIcon(R.drawable.common_app_icon)
                            .setMessage(responseBody.getMsg()).setCancelable(false);
                    // type is compared as text, so a numeric 1 and the string "1" both match. Type
                    // 1 posts RechargeEven at once and its button closes the activity; any other
                    // type only dismisses the dialog.
                    if(map.containsKey("type")&&(""+map.get("type")).equals("1")){

                        EventBus.getDefault().post(new RechargeEven());
                        dialog_re.setPositiveButton( "确定",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ComfireCardActivity.this.finish();
                            }
                        });
                    }else {
                        dialog_re.setPositiveButton("确定",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog_re.show();

                }else {
                    isComfire = false;
                }
            }
        });
    }

    /**
     * 充值验证
     */
    private  void swipeCardVerify(CardMessage cardMessage){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId",order_id);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        // The reread recharge and consumption records, plus the balance in cents, go to the server
        // together with the order id.
        requestBody.setParam("swipeRechargeData", cardMessage.getAll_Recharge_record_again());
        requestBody.setParam("swipeConsumeData", cardMessage.getAll_Records_of_consumption_again());
        requestBody.setParam("balance", cardMessage.getMoneyUnitCents());
        requestBody.setShowProgress(true);
        // Set before the request, so taps that arrive while it is in flight are dropped in
        // onNewIntent.
        isComfire = true;
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.swipeCardDelay
                , new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        int code = responseBody.getCode();
                        if (code == 1) {
                            EventBus.getDefault().post(new RechargeEven());
                            AlertDialog.Builder dialog = new AlertDialog.Builder(ComfireCardActivity.this);
                            dialog.setMessage(responseBody.getMsg());
                            Map map = responseBody.getMap();
                            // Default button closes the activity; for type 1 it is replaced below,
                            // because AlertDialog.Builder keeps only the last positive button set.
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ComfireCardActivity.this.finish();
                                }

                            });
                            // Type 1 turns the dialog into a refund offer: cancel closes the
                            // activity, while the refund button dismisses the dialog and calls
                            // returnMoney with isComfire still true.
                            if(map.containsKey("type")&&(""+map.get("type")).equals("1")){
                                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ComfireCardActivity.this.finish();

                                    }
                                });
                                dialog.setPositiveButton("退款", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        dialogInterface.dismiss();
                                        returnMoney();
                                    }
                                });

                            }
                            dialog.show();
                        }else {
                            isComfire = false;
                        }
                    }
                });
    }

}
