/*
 * Stand-in for the bank-card OCR camera (com.ym.cc.bank.card), a device SDK with native OCR that can't be
 * had here. The card number is typed on this screen, or set by the host through the intent extra "num";
 * the answer is the SDK's: result code 200 with a BankCardInfo in the extra "bankcardinfo".
 */
package com.ym.cc.bank.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yunmai.cc.bank.card.vo.BankCardInfo;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText num = new EditText(this);
        num.setHint("银行卡号");
        num.setInputType(InputType.TYPE_CLASS_NUMBER);
        num.setText(getIntent().getStringExtra("num"));
        root.addView(num);
        Button read = new Button(this);
        read.setText("识别");
        read.setOnClickListener(v -> {
            setResult(200, new Intent().putExtra("bankcardinfo", new BankCardInfo(num.getText().toString().replace(" ", ""))));
            finish();
        });
        root.addView(read);
        setContentView(root);
    }
}
