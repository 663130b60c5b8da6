/*
 * Confirms and submits a payment for either a line order (type 1) or a ticket purchase (type 2).
 * onCreate reads the ticket bean, the type and the base amount from the launching intent before
 * initView runs. initView shows that bean as the single list row, using a TicketAdapter mode
 * picked from type, and adds a footer with the service choice, the total and the payment options.
 * The footer's service row opens ServerAndCardTypeActivity with request code 3, and its result
 * sets serviceCode and server_money and refreshes the total. The confirm button posts to the
 * endpoint that matches type, and the response callback shows a success message or the server
 * message.
 */
package com.eltevo.custom__bus.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.Mlog;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.subscribe.ServerAndCardTypeActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付、确认订单页
 */
public class BusPayActivity extends XBaseActivity implements View.OnClickListener {
    ArrayList<TicketBean> dataList = new ArrayList<>();
    ListView listView;
    TicketAdapter adapter;
    TicketBean bean;
    int type = 0;//1 线路订单，2 购票
    TextView server_value, money;
    LinearLayout server;
    /**
     * Empty until a service is chosen. It is sent as serviceCode with line orders and passed back
     * to the chooser as check_str.
     */
    String serviceCode = "";
    CheckedTextView alipay, weixin, bank_pay, one_pay;
    /**
     * Starts at 1, the WeChat code, until onClick sets another option.
     */
    int payType = 1;//支付方式
    double money_value = 0.0;
    /**
     * Added to money_value wherever the total is built. For example, 20.0 plus a 5.0 service shows
     * 支付金额：25.0.
     */
    double server_money = 0.0;
    Button blue_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_pay_layout);
        // type defaults to 0 when the extra is missing; with 0 the adapter mode stays 0 and the
        // confirm button does nothing.
        bean = (TicketBean) getIntent().getSerializableExtra("value");
        type = getIntent().getIntExtra("type", 0);
        money_value = getIntent().getDoubleExtra("money_value", 0.00);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("确认付款");
        dataList.clear();
        dataList.add(bean);
        // Maps the order type to the adapter display mode: 1 gives 4, 2 gives 5, and any other
        // value gives 0.
        int adaptertypt = 0;
        if (type == 1) {
            adaptertypt = 4;
        } else if (type == 2) {
            adaptertypt = 5;
        }
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, adaptertypt);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        setFoot();
        listView.setAdapter(adapter);
        super.initView();
    }

    private void setFoot() {
        View foot = getLayoutInflater().inflate(R.layout.bus_pay_foot_view, null);
        server = (LinearLayout) foot.findViewById(R.id.server);
        server_value = (TextView) foot.findViewById(R.id.server_value);
        money = (TextView) foot.findViewById(R.id.money);
        // At this point server_money is 0.0, so the total equals money_value. Double concatenation
        // prints a whole amount such as 12 as 12.0.
        money.setText("支付金额：" + (money_value + server_money));
        alipay = (CheckedTextView) foot.findViewById(R.id.alipay);
        weixin = (CheckedTextView) foot.findViewById(R.id.weixin);
        one_pay = (CheckedTextView) foot.findViewById(R.id.one_card);
        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
        one_pay.setOnClickListener(this);
        blue_button = (Button) foot.findViewById(R.id.button);
        blue_button.setText("确认支付");
        blue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the type read in onCreate; any value other than 1 or 2 submits nothing.
                if (type == 1) {
                    commitLineData();
                } else if (type == 2) {
                    commitBuyTickets();
                }
            }
        });
        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 2 as the chooser's type extra. The parameter named type in gotoCardServer
                // shadows the field and does not change it.
                gotoCardServer(2, "特色服务");
            }
        });
        listView.addFooterView(foot);
    }

    //选择卡类型和服务
    private void gotoCardServer(int type, String title) {
        Intent intent = new Intent(this, ServerAndCardTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("check_str", serviceCode);
        // Request code 3 is the one onActivityResult checks before it reads the chosen service.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        // All options are cleared, then only the tapped one is checked, so at most one stays
        // selected. payType uses the codes listed in the request builders.
        weixin.setChecked(false);
        alipay.setChecked(false);
        one_pay.setChecked(false);
        if (v == weixin) {
            weixin.setChecked(true);
            payType = 1;
        } else if (v == alipay) {
            alipay.setChecked(true);
            payType = 2;
        } else if (v == bank_pay) {
            bank_pay.setChecked(true);
            payType = 3;
        } else if (v == one_pay) {
            one_pay.setChecked(true);
            payType = 4;
        }
    }

    private void commitLineData() {//提交营运线路订单
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", Constants.user_id);
        hashMap.put("openLineId", bean.getId());
        // The total is sent as the string form of the double sum, for example "25.0".
        hashMap.put("money", (money_value + server_money) + "");
        hashMap.put("orderWay", bean.getState() + "");
        hashMap.put("serviceCode", serviceCode);
        hashMap.put("payType", payType + "");//1微信、2支付宝、3银联、4一卡通
        // The progress bar shown here is hidden in the response callback whether or not ret is
        // "1".
        showProgressBar();
        RequestUtil.threadRun(BusPayActivity.this, Constants.webUrl + Constants.project + Constants.saveOpenLineOrder, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

                // Success is a ret whose string form is exactly "1". Only then is orderId read and
                // logged.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {//提交成功
                    String orderId = response_map.get("orderId").toString();
                    Mlog.i("orderId", orderId);
                    ToastUtil.show(BusPayActivity.this, "提交成功");
                }
                hiddenProgressBar();
                // A message is shown whenever one is present, so a successful submit can show two
                // toasts in a row.
                if (response_map.containsKey("message")) {//msg
                    ToastUtil.show(BusPayActivity.this, response_map.get("message") + "");
                }
            }
        });
    }

    private void commitBuyTickets() {//购票
        HashMap<String, String> hashMap = new HashMap<>();
        // This endpoint takes the user id under the key user.id, while the line-order request uses
        // userId.
        hashMap.put("user.id", Constants.user_id);
        hashMap.put("lineNumber", bean.getLineNumber() + "");
        hashMap.put("money", (money_value + server_money) + "");
        hashMap.put("classes", bean.getClasses() + "");
        hashMap.put("goOutDate", bean.getGoOutDate() + "");
        // The ticket count is read from the launching intent at submit time, and is 0 if that
        // extra is absent.
        hashMap.put("ticketsCount", getIntent().getIntExtra("ticketsCount", 0) + "");
        hashMap.put("contactId", "");
        hashMap.put("payType", payType + "");//1微信、2支付宝、3银联、4一卡通
        showProgressBar();
        RequestUtil.threadRun(BusPayActivity.this, Constants.webUrl + Constants.project + Constants.buyTickets, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {//提交成功
                    String orderId = response_map.get("orderId").toString();
                    Mlog.i("orderId", orderId);
                    ToastUtil.show(BusPayActivity.this, "提交成功");
                }
                hiddenProgressBar();
                if (response_map.containsKey("message")) {//msg
                    ToastUtil.show(BusPayActivity.this, response_map.get("message") + "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both the service handling and the super call.
        if (resultCode == RESULT_OK) {
            // The hasExtra check leaves the earlier selection in place when the result carries no
            // service. Otherwise the total is rebuilt from money_value plus the new price, and
            // servicePrice defaults to 0.0.
            if (requestCode == 3 && data.hasExtra("specialService")) {//服务
                serviceCode = data.getStringExtra("specialService");
                server_value.setText(data.getStringExtra("serviceName"));
                server_money = data.getDoubleExtra("servicePrice", 0.0);
                money.setText("支付金额：" + (money_value + server_money));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
