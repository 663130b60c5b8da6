/*
 * Confirms and pays for a bus ticket. The launching intent supplies the TicketBean, a type (1 for
 * a custom line order, 2 for a grabbed ticket) and the base price. initView shows the ticket as a
 * one-row list whose footer holds the total, the special service picker, the payment choices and
 * the confirm button. Confirming posts the order to one of two endpoints chosen by type. A success
 * response whose "type" is "1" passes the payment data to PayManager. A service chosen in
 * ServerAndCardTypeActivity comes back through request code 3 and updates serviceCode and
 * server_money, which feed both the shown total and the custom order amount.
 */
package com.rallatia.operationModle.custom__bus.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalveDex.ToastUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.auxiliary.util.Mlog;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ServerAndCardTypeActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

public class BusPayActivity extends XBaseActivity implements View.OnClickListener {
    TicketAdapter adapter;
    ListView listView;
    ArrayList<TicketBean> dataList = new ArrayList<>();
    CheckedTextView weixin, alipay, one_pay, bank_pay;
    Button blue_button;
    int type = 0;//1表示定制购票，2表示抢过来的票
    TicketBean bean;
    String serviceCode = "";//选中的特色服务码
    /**
     * Starts at 1 (WeChat) until onClick picks another option; it is sent as the payType request
     * parameter.
     */
    int payType = 1;//0:支付宝;1:微信;3：一卡通
    double money_value = 0.0;//基础的车票价格
    TextView money;
    LinearLayout server;
    TextView server_value;
    /**
     * Stays 0 until a special service is chosen, so the initial total equals money_value.
     */
    double server_money = 0.0;//特色服务到价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_pay_layout);
        bean = (TicketBean) getIntent().getSerializableExtra("value");
        type = getIntent().getIntExtra("type", 0);
        money_value = getIntent().getDoubleExtra("money_value", 0);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("确认付款");
        dataList.clear();
        dataList.add(bean);
        // Maps the activity type to a TicketAdapter display mode: 1 becomes 4, 2 becomes 5, and
        // anything else 0.
        int m_type = 0;
        if (type == 1) {
            m_type = 4;
        } else if (type == 2) {
            m_type = 5;
        }
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, m_type);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // On Android versions before 4.4, ListView accepts footer views only before setAdapter, so
        // the footer is added first.
        setFoot();
        listView.setAdapter(adapter);
        super.initView();
    }

    /**
     * 设置脚
     */
    private void setFoot() {
        View v = getLayoutInflater().inflate(R.layout.bus_pay_foot_view, null);
        server = (LinearLayout) v.findViewById(R.id.server);
        server_value = (TextView) v.findViewById(R.id.server_value);
        // Grabbed tickets have no special service, so the row is hidden and the total is the base
        // price alone. For example, money_value 12.0 shows "12.0元", while a custom order shows
        // money_value plus server_money.
        if (type == 2) {
            server.setVisibility(View.GONE);
        }
        money = (TextView) v.findViewById(R.id.money);
        if (type == 2) {
            money.setText("支付金额：" + money_value + "元");
        } else {
            money.setText("支付金额：" + (money_value + server_money) + "元");
        }
        alipay = (CheckedTextView) v.findViewById(R.id.alipay);
        weixin = (CheckedTextView) v.findViewById(R.id.weixin);
        one_pay = (CheckedTextView) v.findViewById(R.id.one_card);
        // One-card payment is hidden for custom orders, so only type 2 can reach payType 3.
        if (type == 1) {
            one_pay.setVisibility(View.GONE);
        }
        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
        one_pay.setOnClickListener(this);
        blue_button = (Button) v.findViewById(R.id.button);
        blue_button.setText("确认支付");
        blue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other type values make the button do nothing.
                if (type == 1) {//定制购票
                    commitLineData();
                } else if (type == 2) {//抢过来的票
                    commitBuyTickets();
                }
            }
        });
        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardServer(2, "特色服务");
            }
        });
        v.findViewById(R.id.passenger_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusPayActivity.this, WebShowActivity.class);
                intent.putExtra("url", Constants.passenger_agreement);
                startActivity(intent);
            }
        });
        listView.addFooterView(v);
    }

    /**
     * The parameter shadows the type field. The current serviceCode is passed as check_str, and
     * request code 3 routes the choice back to onActivityResult.
     */
    private void gotoCardServer(int type, String title) {
        Intent intent = new Intent(this, ServerAndCardTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("check_str", serviceCode);
        startActivityForResult(intent, 3);
    }

    /**
     * 选择支付方式
     */
    @Override
    public void onClick(View v) {
        // Unchecking all three first makes the options act as a single-choice group. One-card uses
        // the shorter label because no external payment app follows.
        weixin.setChecked(false);
        alipay.setChecked(false);
        one_pay.setChecked(false);
        if (v == weixin) {
            weixin.setChecked(true);
            payType = 1;
            blue_button.setText("确认支付");
        } else if (v == alipay) {
            alipay.setChecked(true);
            payType = 0;
            blue_button.setText("确认支付");
        } else if (v == one_pay) {
            one_pay.setChecked(true);
            payType = 3;
            blue_button.setText("确认");
        }
    }

    /**
     * 确定定制公交线路
     */
    private void commitLineData() {
        RequestBody body = new RequestBody();
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("openLineId", bean.getId());
        // The amount sent is the base price plus the service price, formatted by
        // Constants.keepDecimalTwo, and matches the footer total after a service is picked.
        body.setParam("money", Constants.keepDecimalTwo(money_value + server_money) + "");
        body.setParam("orderWay", bean.getState() + "");
        body.setParam("serviceCode", serviceCode);
        body.setParam("payType", payType + "");
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.submitcustomorder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Only code 1 is handled; any other code gives no feedback from this listener.
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // A "type" of "1" means the server wants payment. Alipay gets the "info"
                    // string from the data map, while WeChat gets the whole data map serialized as
                    // JSON. The final argument is 1 here and 2 for ticket purchases, which tells
                    // PayManager the order kind.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {//支付
                        Mlog.i("response_map", map.toString());
                        if (payType == 0) {//阿里支付
                            PayManager.getInstance().startPay(BusPayActivity.this, PayModel.AliPay, ((Map) map.get("data")).get("info").toString(), 1);
                        } else if (payType == 1) {//微信支付
                            PayManager.getInstance().startPay(BusPayActivity.this, PayModel.WeChat, new JSONObject((Map) map.get("data")).toString(), 1);
                        }
                    }
                    // The server message is shown on every success response, including when a
                    // payment has just been started.
                    ToastUtil.show(BusPayActivity.this, responseBody.getMsg());
                }
            }
        });
    }


    /**
     * 购票支付
     */
    private void commitBuyTickets() {
        RequestBody body = new RequestBody();
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("lineNumber", bean.getLineNumber() + "");
        // Only the base price is sent, matching the footer, which leaves out service cost for type
        // 2.
        body.setParam("money", money_value + "");
        body.setParam("classes", bean.getClasses() + "");
        body.setParam("goOutDate", bean.getGoOutDate() + "");
        // The ticket count is read from the launching intent when the order is submitted, and
        // defaults to 0.
        body.setParam("ticketsCount", getIntent().getIntExtra("ticketsCount",0)+"");
        body.setParam("contactId", bean.getContactId());
        body.setParam("payType", payType + "");
        body.setPrintRequest(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.subbusorder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {//支付
                        if (payType == 0) {//阿里支付
                            PayManager.getInstance().startPay(BusPayActivity.this, PayModel.AliPay, ((Map) map.get("data")).get("info").toString(), 2);
                        } else if (payType == 1) {//微信支付
                            PayManager.getInstance().startPay(BusPayActivity.this, PayModel.WeChat, new JSONObject((Map) map.get("data")).toString(), 2);
                        }else if(payType==3){
                            Intent intent=new Intent(BusPayActivity.this, ScheduledBusActivity.class);
                            CommonUtil.showToast(BusPayActivity.this, "购票成功");
                            startActivity(intent);
                        }
                    }
                    CommonUtil.showToast(BusPayActivity.this, responseBody.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, before super.onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                // Only a result carrying specialService updates the choice. The total is
                // recomputed so the footer matches the amount commitLineData will send.
                if (data.hasExtra("specialService")) {//表示特色服务
                    serviceCode = data.getStringExtra("specialService");
                    server_value.setText(data.getStringExtra("serviceName"));
                    server_money = data.getDoubleExtra("servicePrice", 0);
                    money.setText("支付金额：" + Constants.keepDecimalTwo(money_value + server_money) + "元");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
