/*
 * Shows the details of one account record, passed in as an OrderDetailBean under "order_detail".
 * onCreate reads the bean and the isState flag, then initView binds the widgets and setData fills
 * them. The account detail type picks the title, labels, sign, extra rows and an optional action
 * button, and the order status picks the status text. Amount conversions that throw fall back to
 * zero text. payMoney posts a repayment request and, on success, calls refresh, which broadcasts a
 * "refresh" action and closes the screen.
 */
package com.example.qrbus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.bean.OrderDetailBean;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

public class QrPayDeposit extends XBaseActivity {

    private TextView qr_pay_money;
    private TextView statue;
    private LinearLayout first_layout;
    private LinearLayout sencond_layout;
    private ImageView img;
    private Button button;
    RelativeLayout coupon;
    TextView discountAmount;
    TextView e_money;
    OrderDetailBean orderDetailBean;
    /**
     * isState defaults to true when the extra is missing. It gates the buttons: the deposit and
     * recharge buttons appear only when it is false, and the repay button only when it is true.
     */
    boolean isState;
    TextView warning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra("order_detail");
        isState = getIntent().getBooleanExtra("isState", true);
        setContentView(R.layout.qr_activity_pay_deposit);
        initTop();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        qr_pay_money = (TextView) findViewById(R.id.qr_pay_money);
        statue = (TextView) findViewById(R.id.qr_pay_statue);
        first_layout = (LinearLayout) findViewById(R.id.qr_pay_layout_first);
        sencond_layout = (LinearLayout) findViewById(R.id.qr_pay_layout_sencond);
        img = (ImageView) findViewById(R.id.qr_pay_img);
        button = findViewById(R.id.button);
        // The action button and the coupon banner start hidden; setData reveals them only for
        // certain types and states.
        button.setVisibility(View.GONE);
        coupon = findViewById(R.id.coupon);
        coupon.setVisibility(View.GONE);
        discountAmount = findViewById(R.id.discountAmount);
        e_money = findViewById(R.id.e_money);
        warning = findViewById(R.id.warning);
        // The top-right button stays hidden, but it is still wired so that a click would broadcast
        // refresh and close the screen.
        rightTvBn.setVisibility(View.GONE);
        rightTvBn.setText("完成");
        rightTvBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        setData();
    }

    /**
     * Each call inflates a new row with no parent, and the caller adds it to a layout. Calling
     * setData twice would therefore duplicate every row.
     */
    private View setItem(String title, String info) {
        View view = getLayoutInflater().inflate(R.layout.qr_pay_item, null);
        TextView left = (TextView) view.findViewById(R.id.qr_pay_item_text_left);
        TextView right = (TextView) view.findViewById(R.id.qr_pay_item_text_right);
        left.setText(title);
        right.setText(info);
        return view;
    }

    /**
     * Works like setItem but colors both texts red; it is used only for the discount row.
     */
    private View setRedItem(String title, String info) {
        View view = getLayoutInflater().inflate(R.layout.qr_pay_item, null);
        TextView left = (TextView) view.findViewById(R.id.qr_pay_item_text_left);
        TextView right = (TextView) view.findViewById(R.id.qr_pay_item_text_right);
        left.setText(title);
        right.setText(info);
        left.setTextColor(Color.parseColor("#ff0000"));
        right.setTextColor(Color.parseColor("#ff0000"));
        return view;
    }

    /**
     * Starts from refund defaults with a "+" sign and fills in the title, the time label, the
     * amount label (fate) and the sign (monty) from the account detail type. An unknown type
     * leaves the title blank.
     */
    private void setData() {
        String title = "退款";
        String time = "";
        String fate="";
        String monty = "+";
        if (orderDetailBean.getAccountDetail().getType().equals("0")) {
            time = "交纳时间";
            title = "交纳押金";
            fate="押金金额";
            sencond_layout.addView(setItem("付款方式", orderDetailBean.getAccountDetail().getRemark()));
            // For a deposit, when isState is false and the order status is "1", a button opens
            // QrRechargeActivity and closes this screen.
            if (!isState) {
                if (orderDetailBean.getOrder().getStatus().equals("1")) {
                    button.setVisibility(View.VISIBLE);
                    button.setText("立刻充值");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(QrPayDeposit.this, QrRechargeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }


            }
        } else if (orderDetailBean.getAccountDetail().getType().equals("1")) {
            title = "充值";
            time = "充值时间";
            fate="充值金额";
            sencond_layout.addView(setItem("付款方式", orderDetailBean.getAccountDetail().getRemark()));
            if (!isState) {
                // The coupon banner appears only when both the count and the total are nonzero. If
                // converting the total throws, the exception is printed and e_money keeps its
                // layout text.
                if (orderDetailBean.getCouponsCount() != 0 && orderDetailBean.getCouponsTotalAmount() != 0) {
                    coupon.setVisibility(View.VISIBLE);
                    discountAmount.setText("获得" + orderDetailBean.getCouponsCount() + "张乘车券");
                    try {
                        e_money.setText(Html.fromHtml("<font color='#ffe552'>" + "<big><big>共" + CommonUtil.changeF2Y(orderDetailBean.getCouponsTotalAmount() + "") + "元" + "</big></big>" + "</font>"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    coupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(QrPayDeposit.this, QrCouponActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                button.setVisibility(View.VISIBLE);
                button.setText("立刻乘车");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent();
                        intent1.setData(Uri.parse("eltevo://www.main.com"));

                        Intent intent2 = new Intent();
                        intent2.setData(Uri.parse("eltevo://www.qrshow.com"));
                        Intent[] intents = new Intent[2];
                        intents[0] = intent1;
                        intents[1] = intent2;
                        // Launches two activities as one stack, so the second is on top and Back
                        // returns to the first.
                        startActivities(intents);
                    }
                });
            }
        } else if (orderDetailBean.getAccountDetail().getType().equals("2")) {
            time = "乘车时间";
            title = "消费";
            monty = "-";
            fate="票          价";
            // For a consumption, the payment method is the account remark when payType is 4,
            // otherwise a fixed balance label. The warning line stays visible only for payType 4.
            sencond_layout.addView(setItem("付款方式", orderDetailBean.getOrder().getPayType()==4?orderDetailBean.getAccountDetail().getRemark():"春城通余额"));
            if (orderDetailBean.getOrder().getPayType()==4){
                warning.setText("实际扣款以银联信用卡扣款为准");
            }else {
                warning.setVisibility(View.GONE);
            }
            if (isState){
                // The repay button appears only when isState is true, payType is 4 and the status
                // is "2". It asks for confirmation before calling payMoney.
                if (orderDetailBean.getOrder().getPayType()==4&&orderDetailBean.getOrder().getStatus().equals("2")){
                    button.setVisibility(View.VISIBLE);
                    button.setText("还款");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final SelfDialog selfDialog=new SelfDialog(QrPayDeposit.this);
                            selfDialog.setMessage("确定还款吗？");
                            selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    selfDialog.dismiss();
                                    payMoney();
                                }
                            });
                            selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    selfDialog.dismiss();
                                }
                            });
                            selfDialog.show();
                        }
                    });
                }
            }
        } else if (orderDetailBean.getAccountDetail().getType().equals("3")) {
            time = "退款申请时间";
            title = "退款";
            monty = "-";
            sencond_layout.addView(setItem("退回", orderDetailBean.getAccountDetail().getRemark()));
            fate="退款金额";
        } else if (orderDetailBean.getAccountDetail().getType().equals("5")) {
            time = "退款申请时间";
            title = "退款";
            monty = "-";
            fate="退款金额";
            // For type "5", status "8" or "9" adds no refund rows. Otherwise the return row is
            // added, then either a success time (status "1") or a failure reason (status "2").
            if (!orderDetailBean.getOrder().getStatus().equals("8") && !orderDetailBean.getOrder().getStatus().equals("9")) {
                sencond_layout.addView(setItem("退回", orderDetailBean.getAccountDetail().getRemark()));
                if (orderDetailBean.getOrder().getStatus().equals("1")) {
                    sencond_layout.addView(setItem("退款成功时间", CommonUtil.switchTimeMillis(orderDetailBean.getOrder().getUpdateDate()) + ""));
                } else if (orderDetailBean.getOrder().getStatus().equals("2")) {
                    sencond_layout.addView(setItem("退款失败原因", orderDetailBean.getOrder().getErrormsg()));
                }
            }
        } else {
            title = "";
        }


        // The amount text is the sign plus the converted amount and a unit. If conversion throws,
        // the text is a bare "0" with no sign or unit.
        try {
            qr_pay_money.setText(monty + CommonUtil.changeF2Y(orderDetailBean.getOrder().getAmount()) + "元");
        } catch (Exception ex) {
            qr_pay_money.setText("0");
        }
        top_title.setText(title);

        // Statuses "1" to "7" add a suffix to the title, while "8" and "9" replace the whole text.
        // Any other status leaves the layout's text unchanged.
        if (orderDetailBean.getOrder().getStatus().equals("1")) {
            statue.setText(title + "成功");
        } else if (orderDetailBean.getOrder().getStatus().equals("2")) {
            statue.setText(title + "失败");
        } else if (orderDetailBean.getOrder().getStatus().equals("3")) {
            statue.setText(title + "余额不足");
        } else if (orderDetailBean.getOrder().getStatus().equals("4")) {
            statue.setText(title + "已退");
        } else if (orderDetailBean.getOrder().getStatus().equals("5")) {
            statue.setText(title + "处理中");
        } else if (orderDetailBean.getOrder().getStatus().equals("6")) {
            statue.setText(title + "状态未明");
        } else if (orderDetailBean.getOrder().getStatus().equals("7")) {
            statue.setText(title + "已取消");
        } else if (orderDetailBean.getOrder().getStatus().equals("8")) {
            statue.setText("人工退款中");
        } else if (orderDetailBean.getOrder().getStatus().equals("9")) {
            statue.setText("人工退款完成");
        }

        try {
            // With a nonzero discount, the amount row shows amount plus discount, the figure
            // before the discount. For example, amount 150 and discount 50 pass 200 to changeF2Y.
            // For consumptions, a red discount row is added further down.
            if (orderDetailBean.getOrder().getDiscountAmount() == 0) {
                first_layout.addView(setItem(fate, CommonUtil.changeF2Y(orderDetailBean.getOrder().getAmount()) + "元"));
            } else {
                first_layout.addView(setItem(fate, CommonUtil.changeF2Y(orderDetailBean.getOrder().getAmount() + orderDetailBean.getOrder().getDiscountAmount()) + "元"));
            }

        } catch (Exception ex) {
            first_layout.addView(setItem(fate, "0元"));
        }
        sencond_layout.addView(setItem("交易单号", orderDetailBean.getAccountDetail().getOrderNo()));
        // Only the consumption branch sets the ride-time label, so every other type, including
        // unknown ones, gets a creation-time row. Consumptions get the discount, route, card-swipe
        // time and deduction time rows instead.
        if (!time.equals("乘车时间")) {
            sencond_layout.addView(setItem(time, CommonUtil.switchTimeMillis(orderDetailBean.getAccountDetail().getCreateDate()) + ""));
        } else {
            if (orderDetailBean.getOrder().getDiscountAmount()!=0){
                try {
                    first_layout.addView(setRedItem("优惠金额", "-" + CommonUtil.changeF2Y(orderDetailBean.getOrder().getDiscountAmount()) + "元"));
                } catch (Exception ex) {
                    first_layout.addView(setRedItem("优惠金额", "-0"));
                }
            }
            sencond_layout.addView(setItem("乘坐路线",orderDetailBean.getAccountDetail().getLineName() ));

            // Expects swipingCardTime to hold at least 14 digits in year, month, day, hour,
            // minute, second order and reformats them as "yyyy-MM-dd HH:mm:ss". A shorter string
            // makes substring throw.
            String cardtime = orderDetailBean.getAccountDetail().getSwipingCardTime().substring(0, 4) + "-"
                    + orderDetailBean.getAccountDetail().getSwipingCardTime().substring(4, 6) + "-"
                    + orderDetailBean.getAccountDetail().getSwipingCardTime().substring(6, 8) + " "
                    + orderDetailBean.getAccountDetail().getSwipingCardTime().substring(8, 10) + ":"
                    + orderDetailBean.getAccountDetail().getSwipingCardTime().substring(10, 12) + ":"
                    + orderDetailBean.getAccountDetail().getSwipingCardTime().substring(12, 14);
            sencond_layout.addView(setItem(time,  cardtime));
            sencond_layout.addView(setItem("扣款时间", CommonUtil.switchTimeMillis(orderDetailBean.getOrder().getUpdateDate()) + ""));
        }

    }

    /**
     * Broadcasts the implicit "refresh" action so listening screens can reload, then closes this
     * screen.
     */
    private void refresh() {
        Intent intent = new Intent();
        intent.setAction("refresh");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Sends the user id and the order id. refresh runs only when the code is 1 and a message is
     * present, so a success with no message, or a failure, leaves the screen open with no
     * feedback.
     */
    public void payMoney() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("orderId", orderDetailBean.getOrder().getId());

        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.creditPay, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {

                    responseBody.getMap();
                    if (!TextUtils.isEmpty(responseBody.getMsg())) {
                        CommonUtil.showToast(QrPayDeposit.this, responseBody.getMsg());
                        refresh();
                    }
                }

            }

        });

    }
}
