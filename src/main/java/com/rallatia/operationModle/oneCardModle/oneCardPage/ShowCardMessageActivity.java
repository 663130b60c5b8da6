/*
 * Shows the type, display number, balance and validity of a card read by OnlyScanActivity, taken
 * from the "cardMessage" intent extra. Its button starts OneCardListActivity with
 * OneCardprogressActivity on top of it, so backing out of the recharge flow lands on the card list
 * rather than this screen.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.OneCardListActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;

public class ShowCardMessageActivity extends OneCardBaseActivity {
    TextView cardType;
    TextView cardNum;
    TextView balance;
    TextView year;
    Button button;
    CardMessage cardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_card_result_layout);
        // The extra is read before initView and the text setters below, which rely on it being
        // present.
        cardMessage = (CardMessage) getIntent().getSerializableExtra("cardMessage");
        initTop();
        top_title.setText("一卡通信息");
        initView();
        cardType.setText("卡类型：" + cardMessage.get_Disp_Type_Name());
        cardNum.setText("卡面号：" + cardMessage.getCard_Disp_Id());
        balance.setText("余额：" + cardMessage.getMoney() + "元");
        year.setText("有效期：" + cardMessage.getTerm_of_validity());
        button.setText("去充值");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivities puts the last intent on top, so the recharge flow shows first
                // and the list sits beneath it on the back stack.
                Intent[] intents = {new Intent(ShowCardMessageActivity.this, OneCardListActivity.class),
                        new Intent(ShowCardMessageActivity.this, OneCardprogressActivity.class)};
                startActivities(intents);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        cardType = findViewById(R.id.card_type);
        cardNum = findViewById(R.id.card_num);
        balance = findViewById(R.id.balance);
        year = findViewById(R.id.year);
        button = findViewById(R.id.button);
    }

}
