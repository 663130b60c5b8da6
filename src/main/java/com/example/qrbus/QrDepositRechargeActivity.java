/*
 * Shows the result of a deposit, recharge or refund as a step indicator under a summary header,
 * all driven by extras from the launching Intent. onCreate copies those extras into fields before
 * calling initView, which sets the title and binds every view before handing off to setProgerss.
 * That order matters because setProgerss reads both the fields and the bound views. isCharge picks
 * the wording (1 to 4), and type picks which steps, images and button action appear; a type
 * outside 2 to 7 skips all step handling and leaves the layout's defaults.
 */
package com.example.qrbus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.text.SimpleDateFormat;

/**
 * 充值处理界面
 */
public class QrDepositRechargeActivity extends XBaseActivity{
    private TextView top_text;
    private TextView top_time_text;
    private ImageView center_img;
    private ImageView end_img;
    private TextView center_text;
    private TextView end_text;
    private TextView top_amount_text;
    private TextView top_bank_text;
    private TextView top_order_text;
    private LinearLayout linearlayout_line;

    private View view1;
    private View view2;
    private Button button;

    /**
     * Defaults to true both here and as the extra's fallback; when false the bottom button is
     * hidden and no click action is attached to it.
     */
    boolean isTimely = true;
    /**
     * Going by the titles set in initView: 1 deposit payment, 2 recharge, 3 recharge refund, 4
     * deposit-and-balance return; 0 when the extra is absent, which matches no title.
     */
    int isCharge;
    int type;//进度 2处理中 3失败 4失败待退款 5失败且退款失败 6退款完成 7成功
    private String msg;
    int amount;
    /**
     * Milliseconds since the epoch, as SimpleDateFormat reads it in setProgerss.
     */
    long time;
    private  String bankName;
    private String orderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_deprecharge_layout);
        // Every extra has a fallback: numbers become 0, isTimely becomes true and strings become
        // null, and the empty checks in initView handle the null strings.
        isCharge=getIntent().getIntExtra("isCharge",0);
        isTimely=getIntent().getBooleanExtra("isTimely",true);
        type=getIntent().getIntExtra("type",0);
        amount=getIntent().getIntExtra("amount",0);
        time=getIntent().getLongExtra("time",0);
        bankName=getIntent().getStringExtra("bank");
        orderName=getIntent().getStringExtra("orderNo");
        msg=getIntent().getStringExtra("msg");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        // Any isCharge outside 1 to 4 leaves the title unchanged.
        if(isCharge==1){
            top_title.setText("交纳押金");
        }else if(isCharge==2){
            top_title.setText("充值");
        }else if(isCharge==3){
            top_title.setText("充值退款");
        }else if(isCharge==4){
            top_title.setText("退还押金和余额");
        }
        center_img=findViewById(R.id.center_img);
        end_img=findViewById(R.id.end_img);
        linearlayout_line=findViewById(R.id.layout_line2);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        top_text=findViewById(R.id.top_text);
        top_time_text=findViewById(R.id.top_text2);
        top_amount_text=findViewById(R.id.top_text3);
        top_bank_text=findViewById(R.id.top_text4);
        // The bank and order rows use GONE rather than blank text when their extra is null or
        // empty, so they take up no space.
        if(TextUtils.isEmpty(bankName)){
            top_bank_text.setVisibility(View.GONE);
        }else {
            top_bank_text.setVisibility(View.VISIBLE);
            top_bank_text.setText(bankName);
        }
        top_order_text=findViewById(R.id.top_text5);
        if(TextUtils.isEmpty(orderName)){
            top_order_text.setVisibility(View.GONE);
        }else {
            top_order_text.setVisibility(View.VISIBLE);
            top_order_text.setText("交易订单号："+orderName);
        }
        center_text=findViewById(R.id.center_text);
        end_text=findViewById(R.id.end_text);
        button=findViewById(R.id.button);
        // Must run last because it writes into every view bound above.
        setProgerss();
    }

    private void setProgerss(){
        try {
            // The amount goes to CommonUtil.changeF2Y as its decimal string; any exception is
            // caught and a load-failure text is shown instead, so a bad amount does not close the
            // screen.
            top_amount_text.setText(CommonUtil.changeF2Y(amount+"")+"元");
        } catch (Exception e) {
            e.printStackTrace();
            top_amount_text.setText("加载失败...");
        }
        // format(Object) treats the boxed long as milliseconds since the epoch in the default time
        // zone; a missing extra gives 0, so the epoch itself is shown.
        top_time_text.setText( new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));

        // This runs whatever the type is, so an unmatched type still shows the button with the
        // layout's text.
        if (!isTimely){
            button.setVisibility(View.GONE);
        }else {
            button.setVisibility(View.VISIBLE);
        }
        // Processing: only the first step shows. The connector row, end image and end text are
        // hidden, and the centre step shows the pending image and an expected-arrival note.
        if (type==2){
            linearlayout_line.setVisibility(View.GONE);
            end_img.setVisibility(View.GONE);
            end_text.setVisibility(View.GONE);
            center_img.setImageResource(R.mipmap.img_unprocess);
            center_text.setText("预计10分钟内到账");
            center_text.setTextColor(Color.parseColor("#333333"));
        if(isCharge==1){
            top_text.setText("已支付押金");
        }else if(isCharge==2){
            top_text.setText("充值");
        }else if(isCharge==3){
            top_text.setText("已退款");
        }else if(isCharge==4){
            top_text.setText("已退还押金和余额");
        }
            // The button starts whatever activity is registered for this data URI; if none
            // matches, startActivity throws ActivityNotFoundException.
            if (isTimely){
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("eltevo://www.main.com"));
                        startActivity(intent);
                    }
                });
            }


        }else if (type==3){
            linearlayout_line.setVisibility(View.GONE);
            view1.setBackgroundColor(Color.parseColor("#0098ff"));
            end_img.setVisibility(View.GONE);
            end_text.setVisibility(View.GONE);
            center_img.setImageResource(R.mipmap.img_process_fail);
            if(isCharge==1){
                top_text.setText("已支付押金");
                center_text.setText("交纳押金失败");
            }else if(isCharge==2){
                top_text.setText("充值");
                center_text.setText("充值失败");
            }else if(isCharge==3){
                top_text.setText("已退款");
                center_text.setText("退款失败");
            }else if(isCharge==4){
                top_text.setText("已退还押金和余额");
                center_text.setText("退还失败");
            }
            if (isTimely){
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }


        }else if (type==4){
            view1.setBackgroundColor(Color.parseColor("#0098ff"));
            center_img.setImageResource(R.mipmap.img_process_fail);
            end_img.setImageResource(R.mipmap.img_unprocess);
            end_text.setTextColor(Color.parseColor("#333333"));
            end_text.setText("待退款");
            if(isCharge==1){
                top_text.setText("已支付押金");
                center_text.setText("交纳押金失败");
            }else if(isCharge==2){
                top_text.setText("充值");
                center_text.setText("充值失败");
            }
            if (isTimely){
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("eltevo://www.main.com"));
                        startActivity(intent);
                    }
                });
            }

        }else if (type==5){
            view1.setBackgroundColor(Color.parseColor("#0098ff"));
            view2.setBackgroundColor(Color.parseColor("#0098ff"));
            center_img.setImageResource(R.mipmap.img_process_fail);
            end_img.setImageResource(R.mipmap.img_process_fail);
            if(isCharge==1){
                top_text.setText("已支付押金");
                center_text.setText("交纳押金失败");
                end_text.setText("押金退款失败");
            }else if(isCharge==2){
                top_text.setText("充值");
                center_text.setText("充值失败");
                end_text.setText("退款失败");
            }
            if (isTimely){
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("eltevo://www.main.com"));
                        startActivity(intent);
                    }
                });
            }

        }else if (type==6){
            view1.setBackgroundColor(Color.parseColor("#0098ff"));
            view2.setBackgroundColor(Color.parseColor("#0098ff"));
            center_img.setImageResource(R.mipmap.img_process_fail);
            if(isCharge==2){
                top_text.setText("充值");
                center_text.setText("充值失败");
                end_text.setText("退款成功");
            }else if(isCharge==1){
                top_text.setText("已支付押金");
                center_text.setText("交纳押金失败");
                end_text.setText("押金退款成功");
            }
            if (isTimely){
                button.setText("确定");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("eltevo://www.main.com"));
                        startActivity(intent);
                    }
                });
            }

        }else if (type==7){
            linearlayout_line.setVisibility(View.GONE);
            end_img.setVisibility(View.GONE);
            end_text.setVisibility(View.GONE);
            view1.setBackgroundColor(Color.parseColor("#0098ff"));
            if(isCharge==2){
                top_text.setText("充值");
                center_text.setText("充值成功");
            }else {
                top_text.setText("已支付押金");
                center_text.setText("交纳押金成功");
            }

            // startActivities puts the first intent beneath the second, so pressing back from the
            // second screen lands on the first. If isCharge is neither 1 nor 2, the button gets no
            // text or listener here.
            if (isTimely){
                if(isCharge==2){
                    button.setText("立即乘车");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("eltevo://www.main.com"));
                            Intent intent1=new Intent();
                            intent1.setData(Uri.parse("eltevo://www.qrshow.com"));
                            Intent intents[]={intent,intent1};
                            startActivities(intents);
                        }
                    });
                }else if(isCharge==1){
                    button.setText("立即充值乘车");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.setData(Uri.parse("eltevo://www.main.com"));
                            Intent intent1=new Intent();
                            intent1.setData(Uri.parse("eltevo://www.qrbank.com"));
                            Intent intents[]={intent,intent1};
                            startActivities(intents);
                        }
                    });
                }

            }


        }




    }
}
