/*
 * Gates opening the service behind accepting a protocol page. Tapping the check row unchecks the
 * box if it is checked; otherwise it shows a web dialog with the protocol, and the dialog's accept
 * button checks the box and closes the dialog. The box's checked state alone enables or disables
 * the continue button, which opens QrRechargeRevisionActivity and finishes this screen.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaTro.WebUtil;
import com.example.qrbus.dialog.QrWebViewDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class QrGotoOpenBusQrActivity extends XBaseActivity {
     CheckBox checkbox;
     TextView agreement;
     Button button;

     QrWebViewDialog qrWebViewDialog;
    LinearLayout check_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_goto_open);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        check_view=findViewById(R.id.check_view);
        qrWebViewDialog=new QrWebViewDialog(this);
        // The page URL is WebUtil.newUrl joined with QrConstant.newuseProtocol.
        qrWebViewDialog.setUrl(WebUtil.newUrl+ QrConstant.newuseProtocol);
        qrWebViewDialog.setYesOnclickListener("同意", new QrWebViewDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                checkbox.setChecked(true);
                qrWebViewDialog.dismiss();
            }
        });
        top_title.setText("开通春城通");
        top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QrGotoOpenBusQrActivity.this,QrBankListActivity.class);
                startActivity(intent);
            }
        });
        checkbox=findViewById(R.id.checkbox);
        // Direct taps are disabled, so the box changes only through the row handler or the
        // dialog's accept callback.
        checkbox.setClickable(false);
        agreement=findViewById(R.id.agreement);

        button=findViewById(R.id.button);
        button.setText("去开通");
        // This runs before the change listener below is registered, so it does not touch the
        // button; the button's starting enabled state comes from the layout.
        checkbox.setChecked(false);
        check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()){
                    checkbox.setChecked(false);
                }else {
                    qrWebViewDialog.show();
                }

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QrGotoOpenBusQrActivity.this,QrRechargeRevisionActivity.class);
                startActivity(intent);
                // Finishing removes this gate from the back stack, so pressing back from the next
                // screen does not return here.
                finish();
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });

        super.initView();
    }
}
