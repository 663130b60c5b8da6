/*
 * Shows the details of one recharge order, whose id comes from the "orderId" intent extra, and
 * offers the action its status allows. getData asks the server for the order and fills the labels.
 * Depending on the status it shows a refund button that calls returnMoney, or a verify button that
 * opens ComfireCardActivity with a CardMessage. returnMoney asks the server for an online refund
 * and shows the reply in a dialog. On success it posts RechargeEven so the record list reloads its
 * visible month, hides the button, and closes this screen when the dialog is confirmed.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendaTro.AmountUtils;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeEven;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OneCardRechargeDetailActivity extends OneCardBaseActivity {
    TextView topTitle;
    ImageView back,rightBn;
    TextView state,money,ordernum,cardnum,payType,beforeMoney,afterMoney,paymoney,refactmoney,invoiceState
            ,createTime,finishTime;
    Button button;
    /**
     * Set from the intent in onCreate before getData runs; both requests send it as the "orderId"
     * parameter. It is null if the extra is absent.
     */
    String orderId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_recharge_detail_layout);
        initView();
        initTop();
        top_title.setText("充值详情");
        orderId=getIntent().getStringExtra("orderId");
        // Hidden until getData decides whether the status allows an action.
        button.setVisibility(View.GONE);
        money.setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void initView() {
        super.initView();
        topTitle=(TextView) findViewById(R.id.top_title);
        back=(ImageView) findViewById(R.id.back);
        rightBn=(ImageView) findViewById(R.id.right_bn);
        state=(TextView) findViewById(R.id.state);
        money=(TextView) findViewById(R.id.money);
        ordernum=(TextView) findViewById(R.id.ordernum);
        cardnum=(TextView) findViewById(R.id.cardnum);
        payType=(TextView) findViewById(R.id.payType);
        beforeMoney=(TextView) findViewById(R.id.beforeMoney);
        afterMoney=(TextView) findViewById(R.id.afterMoney);
        paymoney=(TextView) findViewById(R.id.paymoney);
        refactmoney=(TextView) findViewById(R.id.refactmoney);
        invoiceState=(TextView) findViewById(R.id.invoiceState);
        createTime=(TextView) findViewById(R.id.createTime);
        finishTime=(TextView) findViewById(R.id.finishTime);
        button=(Button) findViewById(R.id.button);
    }


    /**
     * Only a reply with code 1 and map type "1" updates the screen. Any other reply leaves the
     * layout defaults, with the action button still hidden.
     */
    private void getData(){
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("orderId",orderId);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this,requestBody, WebUtil.newUrl+Constants.getRechargeInfoByOrderId,
                new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if(responseBody.getCode()==1){
                            Map map=responseBody.getMap();
                            if(map.containsKey("type")&&map.get("type").toString().equals("1")){
                                final Map data=(Map) map.get("data");
                                // The value is turned into a string before parsing, so a missing
                                // status becomes "null" and parseInt throws NumberFormatException.
                                int status=Integer.parseInt(data.get("status")+"");
                                // Both views are reset first, so only the matching status branch
                                // below shows them again.
                                button.setVisibility(View.GONE);
                                refactmoney.setVisibility(View.GONE);
                                // Statuses 1 and 5 both offer a refund; 2 needs card verification;
                                // 3 is success and shows the credited amount; 4 is refunded; 6 to
                                // 8 await manual handling. Any other value leaves the state text
                                // unchanged.
                                if(status==1){
                                    state.setText("请退款");
                                    button.setVisibility(View.VISIBLE);
                                    button.setText("退款");
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            returnMoney();
                                        }
                                    });
                                }else if(status==2){
                                    state.setText("待验证");
                                    button.setVisibility(View.VISIBLE);
                                    button.setText("去验证");
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(OneCardRechargeDetailActivity.this,ComfireCardActivity.class);
                                            // Passes the order's "id" from the response, not the
                                            // orderId field. The card's display number and inner
                                            // number go inside a freshly initialised CardMessage.
                                            intent.putExtra("orderId",data.get("id").toString());
                                            String cardNumber = data.get("cardNumber").toString();
                                            String cardInnerNumber = data.get("cardInnerNumber").toString();
                                            CardMessage cardMessage = new CardMessage();
                                            cardMessage.init();
                                            cardMessage.setCard_Disp_Id(cardNumber);
                                            cardMessage.setCard_number(cardInnerNumber);
                                            intent.putExtra("cardMessage",cardMessage);
                                            startActivity(intent);
                                            // Closes this screen, so returning from verification
                                            // goes back past it rather than to stale details.
                                            OneCardRechargeDetailActivity.this.finish();
                                        }
                                    });
                                }else if(status==3){
                                    state.setText("充值成功");
                                    refactmoney.setVisibility(View.VISIBLE);
                                }else if(status==4){
                                    state.setText("已退款");
                                }else if(status==5){
                                    state.setText("请退款");
                                    button.setVisibility(View.VISIBLE);
                                    button.setText("退款");
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            returnMoney();
                                        }
                                    });
                                }else if(status==6){
                                    state.setText("待人工处理");
                                }else if(status==7){
                                    state.setText("待人工处理");
                                }else if(status==8){
                                    state.setText("待人工处理");
                                }
                                // Every amount field goes through AmountUtils.changeF2Y before the
                                // 元 suffix is added.
                                money.setText(AmountUtils.changeF2Y(data.get("rechargeAmount")+"")+"元");
                                ordernum.setText("订单号："+data.get("orderNumber"));
                                cardnum.setText("卡号："+data.get("cardNumber"));
                                // 0 is Alipay, 1 is WeChat and 2 is UnionPay; any other code
                                // leaves the label as the layout set it.
                                int type= Integer.parseInt(data.get("payType")+"");
                                if(type==1){
                                    payType.setText("支付方式：微信");
                                }else if(type==2){
                                    payType.setText("支付方式：银联");
                                }else if(type==0){
                                    payType.setText("支付方式：支付宝");
                                }
                                beforeMoney.setText("充值前金额："+AmountUtils.changeF2Y(data.get("rechargeBeforeAmount")+"")+"元");
                                // Checked for null before concatenating, because null + "" gives
                                // "null", which is not empty and would otherwise be formatted as
                                // an amount.
                                if(!data.containsKey("rechargeAfterAmount")||data.get("rechargeAfterAmount")==null||TextUtils.isEmpty(data.get("rechargeAfterAmount")+"")){
                                    afterMoney.setText("充值后金额：--");
                                }else{
                                    afterMoney.setText("充值后金额："+AmountUtils.changeF2Y(data.get("rechargeAfterAmount")+"")+"元");
                                }
                                paymoney.setText("支付金额："+AmountUtils.changeF2Y(data.get("amount")+"")+"元");
                                refactmoney.setText("到账金额："+AmountUtils.changeF2Y(data.get("rechargeAmount")+"")+"元");
                                // Only the exact string "1" counts as collected; a missing key or
                                // any other value shows not collected.
                                if(!data.containsKey("billGetStatus")||!(data.get("billGetStatus")+"").equals("1")){
                                    invoiceState.setText("发票状态：未领取");
                                }else{
                                    invoiceState.setText("发票状态：已经领取");
                                }
                                createTime.setText("支付时间："+data.get("payTime"));
                                // Same null-before-concatenation check as the after-amount,
                                // showing "--" until the recharge has finished.
                                if(!data.containsKey("rechargeFinishTime")||data.get("rechargeFinishTime")==null||(data.get("rechargeFinishTime")+"").equals("")){
                                    finishTime.setText("充值完成时间：--");
                                }else{
                                    finishTime.setText("充值完成时间："+data.get("rechargeFinishTime"));
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sends the same orderId to the refund endpoint. A reply with a code other than 1 shows
     * nothing, and the button stays visible so the user can retry.
     */
    private void returnMoney(){
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("orderId",orderId);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this,requestBody, WebUtil.newUrl+Constants.refundOnline,
                new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if(responseBody.getCode()==1){
                            Map map=responseBody.getMap();
                            // The dialog cannot be cancelled, so it closes only through its 确定
                            // button.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(OneCardRechargeDetailActivity.this)
                                    .setIcon(R.drawable.common_app_icon)
                                    .setMessage(responseBody.getMsg()).setCancelable(false);
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Consumes the first back press so it cannot bypass the
                                    // dialog; repeated key events return false.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    }else {return false;}
                                }
                            });
                            // Map type "1" means the refund went through. The event refreshes the
                            // list screen, and the button is hidden so the refund cannot be sent
                            // twice.
                            if(map.containsKey("type")&&(map.get("type")+"").equals("1")){
                                EventBus.getDefault().post(new RechargeEven());
                                button.setVisibility(View.GONE);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OneCardRechargeDetailActivity.this.finish();
                                    }
                                });
                            }else{
                                // On failure the dialog only closes, leaving the details and the
                                // refund button in place.
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            builder.show();
                        }
                    }
                });
    }



}
