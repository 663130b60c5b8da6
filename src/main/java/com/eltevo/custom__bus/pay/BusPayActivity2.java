/*
 * Shows a booked line's details and price from a TicketBean passed as the "value" extra, lets the
 * user pick a travel date and a departure time from two picker activities, and submits the order.
 * The date must be chosen before the time picker opens, and choosing a new date clears the time.
 * Clicking one of three payment options sets payType. The confirm button then posts the order on a
 * new thread through HttpsUtil.request. A ret of "1" either hands the returned data to PayManager
 * for Alipay or WeChat or, for one-card payment, opens SubscribeActivity; other replies show the
 * server message or a generic failure toast.
 */
package com.eltevo.custom__bus.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.custom__bus.WebShowActivity;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.subscribe.Chuxingriqi_activity;
import com.eltevo.custom__bus.subscribe.Chuxingshijian_activity;
import com.eltevo.custom__bus.subscribe.SubscribeActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for the three payment options only; every other click
 * uses an anonymous listener.
 */
public class BusPayActivity2 extends XBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and used right away by inti, so the launching intent must carry a
     * TicketBean under "value".
     */
    private TicketBean bean;
    private TextView linename, startAddress, endAddress, startExactAddress, endExactAddress, item_1, item_2, item_3, item_4, item_5;
    private TextView textView;
    private String url;
    /**
     * Rebuilt on each confirm click and read later from the background thread.
     */
    private HashMap<String, String> param;
    private Button button;
    private String money_value;
    /**
     * The confirm handler sends this as the payType parameter and branches on it once the server
     * replies; onClick only ever sets 0, 1 or 3.
     */
    private int payType = 1;//0是支付宝支付，1是微信支付，3是一卡通支付
    private CheckedTextView alipay, weixin, one_pay;
    private int days;
    private int separatDays;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private TextView guding_chuxingriqi;
    private TextView guding_chufashijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pay2);
        bean = (TicketBean) getIntent().getSerializableExtra("value");
        // inti must run first, because setListener attaches listeners to views that only inti
        // looks up.
        inti();
        setListener();
    }

    private void inti() {
        linename = (TextView) findViewById(R.id.lineName);
        startAddress = (TextView) findViewById(R.id.startAddress);
        endAddress = (TextView) findViewById(R.id.endAddress);
        startExactAddress = (TextView) findViewById(R.id.startExactAddress);
        endExactAddress = (TextView) findViewById(R.id.endExactAddress);
        item_1 = (TextView) findViewById(R.id.item_1);
        item_2 = (TextView) findViewById(R.id.item_2);
        item_3 = (TextView) findViewById(R.id.item_3);
        item_4 = (TextView) findViewById(R.id.item_4);
        item_5 = (TextView) findViewById(R.id.item_5);

        linename.setText(bean.getLineName());
        startAddress.setText(bean.getStartAddress());
        endAddress.setText(bean.getEndAddress());
        startExactAddress.setText(bean.getStartExactAddress());
        endExactAddress.setText(bean.getEndExactAddress());

        item_1.setText("发车日期");
        item_2.setText("发车时间");
        item_3.setText("余票");
        item_4.setText("公里数");

        // The four labels are set and then hidden, so item_5 with the price is the only visible
        // item.
        item_1.setVisibility(View.INVISIBLE);
        item_2.setVisibility(View.INVISIBLE);
        item_3.setVisibility(View.INVISIBLE);
        item_4.setVisibility(View.INVISIBLE);

        // Html.fromHtml renders the price in orange; a price of 12 shows as "票价:12元" with only 12
        // coloured.
        item_5.setText(Html.fromHtml("票价:<font color='#ff7d01'>" + bean.getPrice() + "</font>元"));

        relativeLayout1 = (RelativeLayout) findViewById(R.id.guding_relayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.guding_relayout2);
        button = (Button) findViewById(R.id.guding_button);
        textView = (TextView) findViewById(R.id.guding_text);
        guding_chuxingriqi = (TextView) findViewById(R.id.guding_chuxingriqi);
        guding_chufashijian = (TextView) findViewById(R.id.guding_chufashijian);
        textView.setText("支付金额" + bean.getPrice() + "元");
        alipay = (CheckedTextView) findViewById(R.id.alipay);
        weixin = (CheckedTextView) findViewById(R.id.weixin);
        one_pay = (CheckedTextView) findViewById(R.id.one_card);

        ((RelativeLayout) findViewById(R.id.guding_fanhui)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All three options share onClick below, which makes them behave as a single-choice group.
        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
        one_pay.setOnClickListener(this);
        /*查看乘客协议*/
        findViewById(R.id.passenger_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusPayActivity2.this,WebShowActivity.class);
                // The agreement page is opened by passing Constants.passenger_agreement to
                // WebShowActivity as its "url" extra.
                intent.putExtra("url",Constants.passenger_agreement);
                startActivity(intent);
            }
        });
    }

    private void setListener() {

        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusPayActivity2.this, Chuxingriqi_activity.class);
                // Request code 100 is matched in onActivityResult, which stores the "riqi" result
                // as the travel date.
                startActivityForResult(intent, 100);
            }
        });
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker needs goOutDate, so it opens only after a date has been chosen.
                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    Constants.showToast(BusPayActivity2.this, "请选择出行日期");
                } else {
                    Intent intent = new Intent(BusPayActivity2.this, Chuxingshijian_activity.class);
                    intent.putExtra("lineNumber", bean.getLineNumber());
                    intent.putExtra("goOutDate", guding_chuxingriqi.getText().toString());
                    int mark = bean.getMark();
                    String s = String.valueOf(mark);
                    // mark is sent as a String, not an int, so the picker must read it with
                    // getStringExtra.
                    intent.putExtra("mark",s);
                    startActivityForResult(intent, 200);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    Constants.showToast(BusPayActivity2.this, "请选择出行日期");
                } else if (TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                    Constants.showToast(BusPayActivity2.this, "请选择班次");
                } else {
                    // The seven fields below make up the order sent to the server; money and mark
                    // are converted to strings by appending "".
                    param = new HashMap<String, String>();
                    param.put("userId", Constants.USRID);
                    param.put("lineNumber", bean.getLineNumber());
                    param.put("goOutDate", guding_chuxingriqi.getText().toString());
                    param.put("classes", guding_chufashijian.getText().toString());
                    param.put("money", bean.getPrice() + "");
                    param.put("payType", payType + "");
                    param.put("mark", bean.getMark()+"");
                    showProgressBar();
                    // The request runs on a new thread instead of the UI thread; the progress bar
                    // shown above is hidden in every branch of the reply that is handled.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(BusPayActivity2.this, Constants.yumingurl2 + Constants.yuyuezhifu, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    // ret is compared as text, so a reply with ret 1 as a number
                                    // or "1" as a string both count as success.
                                    if (map.containsKey("ret") && ("" + map.get("ret") != null) && ("" + map.get("ret")).equals("1")) {
                                        if (payType == 0) {
                                            // Alipay receives only data.info as a string, while
                                            // WeChat below receives the whole data map turned into
                                            // a JSON object string.
                                            PayManager.getInstance().startPay(BusPayActivity2.this, PayModel.AliPay, ((Map) map.get("data")).get("info").toString(), 1);
                                            hiddenProgressBar();
                                        } else if (payType == 1) {
                                            PayManager.getInstance().startPay(BusPayActivity2.this, PayModel.WeChat, new JSONObject((Map) map.get("data")).toString(), 1);
                                            hiddenProgressBar();
                                        } else if (payType == 3) {
                                            // One-card payment needs no third-party step, so a
                                            // successful reply is treated as a completed purchase.
                                            Intent intent = new Intent(BusPayActivity2.this, SubscribeActivity.class);
                                            startActivity(intent);
                                            Constants.showToast(BusPayActivity2.this, "购票成功");
                                            hiddenProgressBar();
                                        }
                                    } else {
                                        // Shows the server's message when present, otherwise the
                                        // generic "购票失败".
                                        String message = (String) map.get("message");

                                        if (!TextUtils.isEmpty(message)) {
                                            Constants.showToast(BusPayActivity2.this, message);
                                            hiddenProgressBar();
                                        } else {
                                            Constants.showToast(BusPayActivity2.this, "购票失败");
                                            hiddenProgressBar();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }

            }
        });

    }

    /**
     * Unchecks all three options, then checks the clicked one. The button reads "确认支付" for the two
     * third-party payments and "确认" for one-card.
     */
    @Override
    public void onClick(View v) {
        weixin.setChecked(false);
        alipay.setChecked(false);
        one_pay.setChecked(false);
        if (v == weixin) {
            weixin.setChecked(true);
            payType = 1;
            button.setText("确认支付");
        } else if (v == alipay) {
            alipay.setChecked(true);
            payType = 0;
            button.setText("确认支付");
        } else if (v == one_pay) {
            one_pay.setChecked(true);
            payType = 3;
            button.setText("确认");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Choosing a new date clears the departure time, because that time was picked for the
            // old date.
            if (!TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                guding_chufashijian.setText("");
            }
            // Relies on the date picker returning a result intent with a "riqi" extra whenever it
            // reports RESULT_OK.
            String riqi = data.getStringExtra("riqi");

            guding_chuxingriqi.setText(riqi);

        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The time picker's "shijian" result fills the field that the confirm button sends as
            // classes.
            String shijian = data.getStringExtra("shijian");
            guding_chufashijian.setText(shijian);
        }
    }
}
