/*
 * Shows the user's real-name verification details and whether their ID photo is complete. Each
 * onResume calls getAccount, so the screen refreshes after returning from the photo upload screen.
 * The reply either reveals the no_content layout or fills the content layout with a masked name, a
 * masked ID number and the photo status. isFinish is set from that reply and decides whether
 * tapping the photo row opens the upload screen.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.QrAcountBean;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

public class QrRealNameAuthenticationActivity extends XBaseActivity {
    TextView name;
    TextView idcardNum;
    TextView photo;
    LinearLayout photo_content;
    LinearLayout content;
    LinearLayout no_content;
    Button button;
    /**
     * Starts true, so the photo row does nothing until a reply has reported the photo as
     * incomplete.
     */
    boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_real_name_authentication);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("实名认证");
        name = (TextView) findViewById(R.id.name);
        idcardNum = (TextView) findViewById(R.id.idcardNum);
        photo = (TextView) findViewById(R.id.photo);
        content = (LinearLayout) findViewById(R.id.content);
        no_content=findViewById(R.id.no_content);
        button = (Button) findViewById(R.id.button);
        photo_content = (LinearLayout) findViewById(R.id.photo_content);
        photo_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an incomplete photo leads to the upload screen; when the photo is complete,
                // the tap has no effect.
                if (!isFinish) {
                    Intent intent = new Intent(QrRealNameAuthenticationActivity.this, QrUpIdCardActivity.class);
                    startActivity(intent);
                }
            }
        });
        button.setText("马上开通");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrRealNameAuthenticationActivity.this, QrGotoOpenBusQrActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the status every time the screen comes
        // back to the foreground.
        getAccount();
    }

    private void getAccount() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(QrRealNameAuthenticationActivity.this, requestBody, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Object object = responseBody.getMap().get("account");
                    // A missing account and one that turns into an empty string are both treated
                    // as no account.
                    if (object == null) {
                        no_content.setVisibility(View.VISIBLE);
                    } else {
                        if (("" + object).equals("")) {
                            no_content.setVisibility(View.VISIBLE);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            // The same response is also converted into a QrAcountBean, and all the
                            // detail fields below are read from it.
                            QrAcountBean bean = (QrAcountBean) responseBody.dataToBean(QrAcountBean.class);
                            // Masks only the first character: "ABA" becomes "*BA". An empty name
                            // is shown as it is.
                            name.setText(TextUtils.isEmpty(bean.getAccount().getChName()) ? bean.getAccount().getChName() : "*" + bean.getAccount().getChName().substring(1));
                            // Replaces everything between the first and last characters with
                            // sixteen asterisks. For an 18-character ID the middle 16 characters
                            // are hidden and only the first and last remain; the number of
                            // asterisks stays 16 whatever the length.
                            idcardNum.setText(bean.getAccount().getIdCard().replace(bean.getAccount().getIdCard().substring(1, bean.getAccount().getIdCard().length() - 1), "****************"));
                            // Only a gid of exactly "1" counts as complete; an empty or any other
                            // value marks the photo incomplete and enables the photo row.
                            if (!TextUtils.isEmpty(bean.getAccount().getGid()) && bean.getAccount().getGid().equals("1")) {
                                photo.setText("已完善");
                                isFinish = true;
                            } else {
                                photo.setText("未完善 >");
                                isFinish = false;
                            }

                        }
                    }
                }
            }
        });
    }
}
