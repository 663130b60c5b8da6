/*
 * Shows the recharge success screen: onCreate sets the layout and calls initView, which binds the
 * order, amount and balance views, labels the button and opens the transaction details screen when
 * the transaction text is tapped.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class QrRechargeSuccessActivity extends XBaseActivity {

    TextView orderId,rechargeMoney,currentMoney;
    Button button;
    TextView transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_recharge_success);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("充值成功");
        orderId = (TextView)findViewById(R.id.order_id);
        rechargeMoney = (TextView)findViewById(R.id.recharge_money);
        currentMoney = (TextView)findViewById(R.id.current_money);
        button = (Button)findViewById(R.id.button);
        transaction = (TextView)findViewById(R.id.transaction);
        button.setText("立刻乘车");
        // Only the transaction text gets a click handler here; the button is labelled but has no
        // listener in this class.
        transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrRechargeSuccessActivity.this,QrTransactionDetailedActivity.class);
                startActivity(intent);
            }
        });
    }
}
