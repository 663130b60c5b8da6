/*
 * Shows a custom bus ticket, collects a travel date, a departure run and a payment method, then
 * submits an order. The TicketBean passed in the "value" extra fills the header. The chosen date
 * and run come back from ChooseDataActivity (request 100) and ChooseTimeActivity (request 200).
 * They are stored only as the text of two TextViews, which the later steps read back as the form's
 * state. The pay button checks both fields and posts the order with the current payType. A code-1
 * response with type "1" then goes to PayManager for Alipay or WeChat, or opens SubscribeActivity
 * for the card option.
 */
package com.rallatia.operationModle.custom__bus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseDataActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseTimeActivity;
import com.rallatia.operationModle.custom__bus.subscribe.SubscribeActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

public class BusPayActivity2 extends XBaseActivity implements View.OnClickListener {
    /**
     * Read from the "value" extra in onCreate; inti and every listener dereference it, so it must
     * be present in the starting intent.
     */
    private TicketBean bean;
    private String money_value;    //价格
    private TextView linename; //线路名字
    private TextView startAddress; //上车地点
    private TextView endAddress;//下车地点

    private TextView startExactAddress;//上车精确地址
    private TextView endExactAddress; // 下车精确地址
    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private TextView item_4;
    private TextView item_5;
    private RelativeLayout relativeLayout1;//选择出发日期
    private RelativeLayout relativeLayout2;//选择出发时间

    private Button button;//确定支付
    private TextView textView;//金额

    private CheckedTextView weixin;
    private CheckedTextView alipay;
    private CheckedTextView one_pay;

    private TextView guding_chuxingriqi;
    private TextView guding_chufashijian;

    /**
     * Changed only by onClick; if the user never taps a payment option, 1 is what gets sent with
     * the order.
     */
    private int payType = 1; //0 支付宝支付  1微信支付  3 一卡通

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pay2);
        // Must come before inti, which reads line names, addresses and price from this bean.
        bean = ((TicketBean) getIntent().getSerializableExtra("value"));
        inti();
        setListener();
    }

    private void inti() {
        linename = ((TextView) findViewById(R.id.lineName));
        startAddress = ((TextView) findViewById(R.id.startAddress));  //上车地点
        endAddress = ((TextView) findViewById(R.id.endAddress));//下车地点
        startExactAddress = ((TextView) findViewById(R.id.startExactAddress));// 上车精确地点
        endExactAddress = ((TextView) findViewById(R.id.endExactAddress));//下车精确地点
        item_1 = ((TextView) findViewById(R.id.item_1));
        item_2 = ((TextView) findViewById(R.id.item_2));
        item_3 = ((TextView) findViewById(R.id.item_3));
        item_4 = ((TextView) findViewById(R.id.item_4));
        item_5 = ((TextView) findViewById(R.id.item_5));

        linename.setText(bean.getLineName());
        startAddress.setText(bean.getStartAddress()); //上车地点
        endAddress.setText(bean.getEndAddress());//下车地点
        startExactAddress.setText(bean.getStartExactAddress());  // 上车精确地点
        endExactAddress.setText(bean.getEndExactAddress());//   下车精确地点
        item_1.setText("发车日期");
        item_2.setText("发车时间");
        item_3.setText("余票");
        item_4.setText("公里数");
        // The four labels get text but stay invisible, so item_5 with the price is the only
        // visible item.
        item_1.setVisibility(View.INVISIBLE);
        item_2.setVisibility(View.INVISIBLE);
        item_3.setVisibility(View.INVISIBLE);
        item_4.setVisibility(View.INVISIBLE);
        // The font tag colours only the number, e.g. price 12 renders as "票价:12元" with 12 in
        // orange.
        item_5.setText(Html.fromHtml("票价:<font color='#ff7d01'>" + bean.getPrice() + "</font>元"));

        /********选择出发日期和时间********/
        relativeLayout1 = (RelativeLayout) findViewById(R.id.guding_relayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.guding_relayout2);

        button = (Button) findViewById(R.id.guding_button);
        textView = (TextView) findViewById(R.id.guding_text);
        guding_chuxingriqi = (TextView) findViewById(R.id.guding_chuxingriqi);
        guding_chufashijian = (TextView) findViewById(R.id.guding_chufashijian);

        textView.setText("支付金额" + bean.getPrice() + "元");
        /****支付方式****/
        alipay = (CheckedTextView) findViewById(R.id.alipay);
        weixin = (CheckedTextView) findViewById(R.id.weixin);
        one_pay = (CheckedTextView) findViewById(R.id.one_card);   //一卡通

        findViewById(R.id.guding_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All three options share this activity's onClick, which unchecks the others so only the
        // tapped one stays checked.
        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
        one_pay.setOnClickListener(this);

        //查看乘车人须知
        findViewById(R.id.passenger_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusPayActivity2.this, WebShowActivity.class);
                intent.putExtra("url", Constants.passenger_agreement);
                startActivity(intent);
            }
        });
    }

    private void setListener() {
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusPayActivity2.this, ChooseDataActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs are listed per date, so the time picker opens only once the date text is
                // non-empty; mark is passed as a string.
                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    CommonUtil.showToast(BusPayActivity2.this, "请选择出行日期");
                } else {
                    Intent intent = new Intent(BusPayActivity2.this, ChooseTimeActivity.class);
                    intent.putExtra("lineNumber", bean.getLineNumber());
                    intent.putExtra("goOutDate", guding_chuxingriqi.getText().toString());
                    intent.putExtra("mark", String.valueOf(bean.getMark()));
                    // Request code 200 is matched in onActivityResult to fill the run field.
                    startActivityForResult(intent, 200);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Date is checked before run, so with both empty only the date prompt appears.
                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    CommonUtil.showToast(BusPayActivity2.this, "请选择出行日期");
                } else if (TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                    CommonUtil.showToast(BusPayActivity2.this, "请选择班次");
                } else {
                    RequestBody requestBody = new RequestBody();
                    requestBody.setParam("userId", TokenSavemanager.userId());
                    requestBody.setParam("lineNumber", bean.getLineNumber());
                    requestBody.setParam("goOutDate", guding_chuxingriqi.getText().toString());
                    requestBody.setParam("classes", guding_chufashijian.getText().toString());
                    // The amount comes from the bean's price, not from the displayed text; e.g.
                    // price 12 becomes "12".
                    requestBody.setParam("money", bean.getPrice() + "");
                    requestBody.setParam("payType", payType + "");  // 0 支付宝支付  1微信支付  3 一卡通
                    requestBody.setParam("mark", bean.getMark() + "");

                    // The request is asynchronous; the listener runs later, when the server
                    // answers.
                    HttpPush.getInstance().startRequest(BusPayActivity2.this, requestBody, WebUtil.newUrl + Constants.subcustlineorder, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            // Only code 1 is handled; any other code gives no toast and no
                            // payment.
                            if (responseBody.getCode() == 1) {
                                Map map = responseBody.getMap();

                                if (map.containsKey("type") && map.get("type") + "" != null && (map.get("type") + "").equals("1")) {
                                    if (payType == 0) {  //支付宝
                                        // For Alipay the server's "data" map must carry an "info"
                                        // entry, whose string is handed to PayManager as the order
                                        // string.
                                        Map map1 = (Map) map.get("data");
                                        PayManager.getInstance().startPay(BusPayActivity2.this, PayModel.AliPay, map1.get("info").toString(), 1);
                                    } else if (payType == 1) { //微信
                                        // For WeChat the whole "data" map is serialised to a JSON
                                        // string instead.
                                        PayManager.getInstance().startPay(BusPayActivity2.this, PayModel.WeChat, new JSONObject((Map) map.get("data")).toString(), 1);
                                    } else if (payType == 3) {//一卡通
                                        Intent intent = new Intent(BusPayActivity2.this, SubscribeActivity.class);
                                        startActivity(intent);
                                    }
                                }

                                // Shown for every code-1 response, whether or not a payment was
                                // started.
                                CommonUtil.showToast(BusPayActivity2.this, responseBody.getMsg());
                            }
                        }
                    });

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing all three first gives radio-button behaviour; a click from any other view would
        // leave all unchecked and payType unchanged.
        weixin.setChecked(false);
        alipay.setChecked(false);
        one_pay.setChecked(false);
        // 0 支付宝支付  1微信支付  3 一卡通
        if (v == weixin) {    //微信支付
            weixin.setChecked(true);
            payType = 1;
            button.setText("确认支付");
        } else if (v == alipay) {  //支付宝
            alipay.setChecked(true);
            payType = 0;
            button.setText("确认支付");
        } else if (v == one_pay) {  //一卡通
            one_pay.setChecked(true);
            payType = 3;
            // The card option changes the button label to "确认" rather than "确认支付".
            button.setText("确认");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择日期
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // A run belongs to a specific date, so picking a new date clears the previous run and
            // forces it to be chosen again.
            if (!TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                guding_chufashijian.setText("");
            }
            // The picker returns the date under "riqi"; with RESULT_OK the result intent is read
            // without a null check.
            String s = data.getStringExtra("riqi");
            guding_chuxingriqi.setText(s);
        }

        //选择时间
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // The run picker returns its choice under "shijian", shown as-is and later sent as
            // "classes".
            String shijian = data.getStringExtra("shijian");
            guding_chufashijian.setText(shijian);
        }


    }
}
