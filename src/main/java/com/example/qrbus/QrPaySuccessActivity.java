/*
 * Confirms a completed payment and offers a button that opens the recharge screen.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class QrPaySuccessActivity extends XBaseActivity {
    TextView yanjin;
    Button button;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_pay_success);
        initTop();
        top_title.setText("支付成功");
        yanjin=findViewById(R.id.yanjin);
        button=findViewById(R.id.button);
        button.setText("立即充值乘车");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts QrRechargeActivity with no extras and leaves this screen open, so
                // pressing back returns to this confirmation.
                Intent intent = new Intent(QrPaySuccessActivity.this,QrRechargeActivity.class);
                startActivity(intent);
            }
        });
    }
}
