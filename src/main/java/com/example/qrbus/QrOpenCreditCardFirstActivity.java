/*
 * First step of the same binding flow. It takes a credit-card number and asks the server for the
 * protocols that apply to it. On a usable reply it hands the number and protocols to
 * QrOpenCreditCardActivity and closes itself, passing the page type from its own intent through
 * unchanged. A progress dialog covers the request and is dismissed in the response callback and in
 * onDestroy.
 */
package com.example.qrbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.example.qrbus.bean.GetProtocolBean;
import com.example.qrbus.bean.GetProtocolNetBean;
import com.example.qrbus.bean.OpenCreditInfoBean;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;

public class QrOpenCreditCardFirstActivity extends XBaseActivity {

    public static String INTENT_TYPE = "type";

    private EditText editCardNum;
    private Button btnNext;

    private int mPageType;//0:开通信用卡免密支付 1:更换信用卡
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_credit_card_first);

        mPageType = getIntent().getIntExtra(INTENT_TYPE, 0);

        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();

        initTop();
        editCardNum = findViewById(R.id.edit_card);
        btnNext = findViewById(R.id.button);
        btnNext.setText("下一步");

        // Back can cancel the dialog but a touch outside cannot; it is shown in getProtocol.
        progressDialog = new CustomProgressDialog(QrOpenCreditCardFirstActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    private void initEvent() {
        btnNext.setOnClickListener(view -> {

            // Trimmed, so input of only spaces counts as empty; there is no length or digit check
            // before the request.
            String cardNum = editCardNum.getText().toString().trim();

            if (cardNum.isEmpty()) {
                CommonUtil.showToast(this, "请输入信用卡号");
                return;
            }

            getProtocol(cardNum);
        });
    }

    private void getProtocol(String cardNum){
        RequestBody requestBody = new RequestBody();

        requestBody.setParam("accountNo", cardNum);

        progressDialog.show();

        //获取所有的协议
        HttpPush.getInstance().startRequestNew(1, QrOpenCreditCardFirstActivity.this,
                requestBody, WebUtil.newUrl + QrConstant.cusBankProtocol, MY_VOLLEY_TAG,
                responseBody -> {

            // Dismissed before branching, so every response path closes the progress dialog.
            progressDialog.dismiss();

            // A code of 1 is not enough: the data's type must be "0" and it must carry at least
            // one bank protocol, because QrOpenCreditCardActivity reads that list at index 0.
            if (responseBody.getCode() == 1) {
                String json = responseBody.getDataJsonStr();
                GetProtocolNetBean getProtocolNetBean = new Gson().fromJson(json, GetProtocolNetBean.class);

                if (!getProtocolNetBean.getType().equals("0")){
                    CommonUtil.showToast(this, responseBody.getMsg());
                    return;
                }

                GetProtocolBean bean = getProtocolNetBean.getData();
                if (bean == null || bean.getBankProtocol() == null || bean.getBankProtocol().isEmpty()){
                    CommonUtil.showToast(this, "数据有误");
                    return;
                }

                OpenCreditInfoBean infoBean = new OpenCreditInfoBean();
                infoBean.setCardNum(cardNum);
                infoBean.setProtocolBean(bean);

                Intent intent = QrOpenCreditCardActivity.intentFor(QrOpenCreditCardFirstActivity.this, mPageType, infoBean);
                startActivity(intent);
                // Finishing here means that pressing back on the next screen skips this one.
                finish();
            } else {
                // Falls back to a fixed message when the server sends none.
                if (TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(this, "获取失败");
                } else {
                    CommonUtil.showToast(QrOpenCreditCardFirstActivity.this, responseBody.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen before a response arrives, since otherwise the dialog is
        // dismissed only in the response callback.
        progressDialog.dismiss();
    }

    /**
     * Carries only the page type; the card number is entered on this screen.
     */
    public static Intent intentFor(Context context, int type){
        Intent v = new Intent(context, QrOpenCreditCardFirstActivity.class);
        v.putExtra(INTENT_TYPE, type);
        return v;
    }
}
