/*
 * Shows the details of one refund order. onCreate inflates the layout and sets the title bar.
 * initView then reads a QrOrderDetailsBean passed as the "order" serializable extra and fills five
 * text views from its order. String switches map the status and type codes to fixed labels, and
 * the amount and creation time are formatted before display. If the extra is missing, every view
 * keeps the text it has in the layout.
 */
package com.example.qrbus;

import android.os.Bundle;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.example.qrbus.bean.QrOrderDetailsBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.text.SimpleDateFormat;

public class QrReimburseActivity extends XBaseActivity {
    private TextView type;
    private TextView reimburse_type;
    private TextView numble;
    private TextView time;
    private TextView money;

    private QrOrderDetailsBean orderbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_reimburse_layout);
        initTop();
        top_title.setText("退款详情");
        // initView must run after setContentView, because it looks up its views in the inflated
        // layout.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        type = findViewById(R.id.type);
        money = findViewById(R.id.money);
        reimburse_type = findViewById(R.id.reimburse_type);
        numble = findViewById(R.id.numble);
        time = findViewById(R.id.time);

        // The key "order" must match the key the launching code uses. A null result skips all the
        // filling below.
        orderbean = (QrOrderDetailsBean) getIntent().getSerializableExtra("order");

        if (orderbean != null) {
            //订单状态：1:成功，2:失败，3:余额不足，4:已退，5:处理中，6:状态未明
            switch (orderbean.getOrder().getStatus()){
                case "1":
                    type.setText("成功");
                    break;
                case "2":
                    type.setText("失败");
                    break;
                case "3":
                    type.setText("余额不足");
                    break;
                case "4":
                    type.setText("已退");
                    break;
                case "5":
                    type.setText("处理中");
                    break;
                case "6":
                    type.setText("状态未明");
                    break;
            }
            //订单类型：3:充值退款，4:消费退款，5:退押金与余额
            switch (orderbean.getOrder().getType()){
                case "3":
                    reimburse_type.setText("退款类型：充值退款");
                    break;
                case "4":
                    reimburse_type.setText("退款类型：消费退款");
                    break;
                case "5":
                    reimburse_type.setText("退款类型：退押金与余额");
                    break;
            }


            try {
                //金额去掉负号显示
                money.setText(CommonUtil.changeF2Y(orderbean.getOrder().getAmount() + "").replace("-", "") + "元");
            } catch (Exception e) {
                e.printStackTrace();
                money.setText("");
            }
            numble.setText("交易单号：" + orderbean.getOrder().getOrderNo());
            // getCreateDate().getTime() is handed to SimpleDateFormat.format, which gives minute
            // precision in 24-hour form and uses the default locale and time zone.
            time.setText("发起退款时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(orderbean.getOrder().getCreateDate().getTime()));
        }
    }
}
