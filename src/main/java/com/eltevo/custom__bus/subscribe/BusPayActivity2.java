/*
 * Collects a travel date and departure time for a ticket passed in under the extra "value", lets
 * the user pick a payment method, and posts the booking to the server. onCreate sets the default
 * pay type and reads the ticket before building views, so bean must exist before inti fills the
 * labels from it. The date and time rows start picker screens with request codes 100 and 200, and
 * onActivityResult copies what they return into the two text views the submit button later reads.
 * The three payment views act as one choice group through onClick, which sets payType.
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.auxiliary.bean.TicketBean;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

public class BusPayActivity2 extends AppCompatActivity implements View.OnClickListener {

    private TextView linename;
    private TextView endAddress;
    private TextView startAddress;
    private TextView startExactAddress;
    private TextView endExactAddress;
    private TextView item_1;
    private TextView item_2;
    private TextView item_3;
    private TextView item_4;
    private TextView item_5;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private TextView textView;
    private TextView guding_chuxingriqi;
    private TextView guding_chufashijian;
    private Button button;
    /**
     * Rebuilt on each submit and then read by the background thread that sends it.
     */
    private HashMap<String, String> param;
    /**
     * Payment code sent as payType: 1 for the weixin view, 2 for alipay and 4 for one_card.
     */
    private int payType;
    private CheckedTextView alipay;
    private CheckedTextView weixin;
    private CheckedTextView one_pay;
    private TicketBean bean;
    private int days;
    private int separatDays;
    private String url;
    private String money_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pay2);
        payType = 1;//设置默认支付为微信
        bean = (TicketBean) getIntent().getSerializableExtra("value");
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
        // Only the fare line (item_5) stays visible; the four labels above get their text but are
        // hidden.
        item_1.setVisibility(View.INVISIBLE);
        item_2.setVisibility(View.INVISIBLE);
        item_3.setVisibility(View.INVISIBLE);
        item_4.setVisibility(View.INVISIBLE);
        item_5.setText("票价" + bean.getPrice());
        relativeLayout1 = (RelativeLayout) findViewById(R.id.guding_relayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.guding_relayout2);
        button = (Button) findViewById(R.id.guding_button);//订购提交
        textView = (TextView) findViewById(R.id.guding_text);//支付金额
        guding_chuxingriqi = (TextView) findViewById(R.id.guding_chuxingriqi);//出行日期
        guding_chufashijian = (TextView) findViewById(R.id.guding_chufashijian);//出发班次
        textView.setText("支付金额" + bean.getPrice());
        alipay = (CheckedTextView) findViewById(R.id.alipay);
        weixin = (CheckedTextView) findViewById(R.id.weixin);
        one_pay = (CheckedTextView) findViewById(R.id.one_card);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.guding_fanhui);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        alipay.setOnClickListener(this);
        weixin.setOnClickListener(this);
        one_pay.setOnClickListener(this);
    }

    private void setListener() {

        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusPayActivity2.this, Chuxingriqi_activity.class);
                startActivityForResult(intent, 100);
            }
        });
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time list depends on the chosen date, so the time picker is refused until a
                // date is set and is then given the line number, that date and the ticket's mark.
                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    Toast.makeText(BusPayActivity2.this, "请选择出行日期", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusPayActivity2.this, Chuxingshijian_activity.class);
                    intent.putExtra("lineNumber", bean.getLineNumber());
                    intent.putExtra("goOutDate", guding_chuxingriqi.getText().toString());
                    int mark = bean.getMark();
                    // mark is an int on the bean but travels to the time screen as a string extra.
                    String s = String.valueOf(mark);
                    intent.putExtra("mark", s);
                    startActivityForResult(intent, 200);
                }

            }
        });
        button.setOnClickListener(new View.OnClickListener() {//提交订购
            @Override
            public void onClick(View v) {
                // Both text views are filled only through onActivityResult, so an empty one means
                // the matching picker has not returned a value yet.
                if (TextUtils.isEmpty(guding_chuxingriqi.getText().toString())) {
                    Toast.makeText(BusPayActivity2.this, "请选择出行日期", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                    Toast.makeText(BusPayActivity2.this, "请选择班次", Toast.LENGTH_SHORT).show();
                } else {
                    // Every value is sent as a string; price, payType and mark are turned into
                    // text by concatenation with an empty string.
                    param = new HashMap<>();
                    param.put("userId", Constants.USRID);
                    param.put("lineNumber", bean.getLineNumber());
                    param.put("goOutDate", guding_chuxingriqi.getText().toString());
                    param.put("classes", guding_chufashijian.getText().toString());
                    param.put("money", bean.getPrice() + "");
                    param.put("payType", payType + "");
                    param.put("mark", bean.getMark() + "");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(BusPayActivity2.this, Constants.yumingurl2 + Constants.yuyuezhifu, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    // ret is compared as text, so a numeric 1 and a string "1"
                                    // both count as success; any other reply shows the server's
                                    // message field, which is cast to String.
                                    if (map.containsKey("ret") && ("" + map.get("ret") != null) && ("" + map.get("ret")).equals("1")) {
                                        Toast.makeText(BusPayActivity2.this, "支付成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String message = (String) map.get("message");
                                        Toast.makeText(BusPayActivity2.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three are cleared first so that only the tapped one ends up checked; a view matching
        // none of them would leave every box unchecked and payType unchanged.
        weixin.setChecked(false);
        alipay.setChecked(false);
        one_pay.setChecked(false);
        if (v == weixin) {
            weixin.setChecked(true);
            payType = 1;
        } else if (v == alipay) {
            alipay.setChecked(true);
            payType = 2;
        } else if (v == one_pay) {
            one_pay.setChecked(true);
            payType = 4;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A new date invalidates any departure time chosen for the old one, so the time is
            // cleared before the new date is shown.
            if (!TextUtils.isEmpty(guding_chufashijian.getText().toString())) {
                guding_chufashijian.setText("");
            }
            // Request 100 comes from Chuxingriqi_activity, which returns the chosen date under
            // "riqi".
            String riqi = data.getStringExtra("riqi");
            guding_chuxingriqi.setText(riqi);
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Request 200 returns the chosen departure time under "shijian"; this text is what the
            // submit button sends as classes.
            String shijian = data.getStringExtra("shijian");
            guding_chufashijian.setText(shijian);
        }

    }
}
