/*
 * General settings screen. It shows the version name from CommonUtil, binds back navigation, and
 * asks for confirmation before showing a 清除成功 toast.
 */
package com.rallatia.userModle.setModle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class SetCommonActivity extends XBaseActivity {
    private RelativeLayout fanhui;
    private RelativeLayout layout1;
    private RelativeLayout layout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_tongyongshezhi);
        init();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.tongyongshezhi_fanhui);
        layout1 = (RelativeLayout) findViewById(R.id.tongyongshezhi_layout1);
        ((TextView) findViewById(R.id.tongyongshezhi_banben)).setText(CommonUtil.getVersionName(this));
        layout2 = (RelativeLayout) findViewById(R.id.tongyongshezhi_layout2);
    }

    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so this control behaves like the system back key.
                onBackPressed();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button's null listener only closes the dialog.
                new AlertDialog.Builder(SetCommonActivity.this)
                        .setTitle("确定清空缓存")
                        .setMessage("确定吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Choosing yes shows this short toast, and the dialog then closes
                                // by default.
                                Toast.makeText(SetCommonActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }
        });
    }
}
