/*
 * Account and security screen that binds the password, pay-password and log-out-account rows to
 * their screens and shows the user's phone number. The number is requested again in onResume
 * through UserInfoManager.getData, so it is refreshed each time the screen comes back to the
 * front.
 */
package com.rallatia.userModle.setModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.example.qrbus.QrSetResetPasswordActivity;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class SetAcountSalefyActivity extends XBaseActivity {
    private TextView phone;
    private LinearLayout reset_password;
    private RelativeLayout fanhui;
    private LinearLayout reset_pay_password;

    private LinearLayout layout_log_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghuyu_anquan);
        init();
        // init already calls setListener; setOnClickListener replaces any earlier listener, so
        // this second call still leaves one listener per row.
        setListener();
    }

    private void init() {
        initTop();
        top_title.setText("账户与安全");
        phone = (TextView) findViewById(R.id.zhanghu_phone);
        reset_password = (LinearLayout) findViewById(R.id.reset_password);
        reset_pay_password = findViewById(R.id.reset_pay_password);
        layout_log_out = findViewById(R.id.layout_log_out);
        setListener();
    }

    private void setListener() {
        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login password goes to this package's SetResetPasswordActivity, while the
                // pay password below goes to QrSetResetPasswordActivity from another package.
                Intent intent = new Intent(getApplicationContext(), com.rallatia.userModle.setModle.SetResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        reset_pay_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), QrSetResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        layout_log_out.setOnClickListener(view -> {
            startActivity(new Intent(SetAcountSalefyActivity.this,LogoutAccountActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The phone text is set only when getuser is called back; until then the field keeps its
        // previous or layout text.
        UserInfoManager.getData(SetAcountSalefyActivity.this, new UserInfoManager.UserBeanInerface() {
            @Override
            public void getuser(UserBean userBean) {
                phone.setText(userBean.getCellPhone());
            }
        });
    }
}
