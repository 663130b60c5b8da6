/*
 * Asks for a card number, posts it to fetch the bank protocols, and on success wraps the number
 * and protocols in an OpenCreditInfoBean and opens QrDebitCardActivity, passing flag and pw
 * through unchanged. A progress dialog covers the request and is dismissed as soon as the response
 * callback runs. The launched screen reads the first bank protocol, so this screen forwards only a
 * non-empty protocol list.
 */
package com.example.qrbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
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

public class QrDebitCardFirstActivity extends XBaseActivity{
    public static final String INTENT_PW="intent_pw";
    public static final String INTENT_FLAG="intent_flag";
    private EditText editCardNum;
    private Button btnNext;
    /**
     * Back can cancel it but an outside touch cannot.
     */
    private CustomProgressDialog progressDialog;

    private String mPw="";
    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_debit_card_first);
        // getStringExtra gives null when the extra is absent, which replaces the "" default; the
        // next screen treats null like empty.
        mPw = getIntent().getStringExtra(INTENT_PW);
        // Not read here, only forwarded; 0 when absent.
        mFlag=getIntent().getIntExtra(INTENT_FLAG,0);

        initView();
        initEvent();
    }


    @Override
    protected void initView() {
        super.initView();
        initTop();
        editCardNum=(EditText)findViewById(R.id.edit_card);
        btnNext=(Button)findViewById(R.id.button);
        btnNext.setText("下一步");

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }
    private void initEvent(){
        btnNext.setOnClickListener(v -> {
            // Trimmed, so a number of only spaces counts as empty and sends no request.
            String number=editCardNum.getText().toString().trim();
            if (number.isEmpty()){
                CommonUtil.showToast(this,"请输入信用卡号");
                return;
            }
            getProtocol(number);

        });
    }
    private void getProtocol(String cardNum){
        RequestBody param = new RequestBody();
        param.setParam("accountNo",cardNum);
        progressDialog.show();
        HttpPush.getInstance().startRequestNew(Request.Method.POST,this, param,
                WebUtil.newUrl + QrConstant.rechargeBankProtocol, MY_VOLLEY_TAG, response -> {
            // Dismissed first so every outcome closes the dialog.
            progressDialog.dismiss();
                    if (response.getCode()==1){

                        String json = response.getDataJsonStr();
                        GetProtocolNetBean netBean;
                        Gson gson = new Gson();
                        netBean =gson.fromJson(json, GetProtocolNetBean.class);
                        // Type "0" means the protocols came back; any other type toasts the server
                        // message.
                        if (netBean.getType().equals("0")){

                            GetProtocolBean getProtocolBean = netBean.getData();
                            // QrDebitCardActivity reads getBankProtocol().get(0), so a null or
                            // empty list stops here.
                            if (getProtocolBean==null || getProtocolBean.getBankProtocol()==null||
                                    getProtocolBean.getBankProtocol().isEmpty()){
                                CommonUtil.showToast(this,"数据有误");
                                return;
                            }
                            OpenCreditInfoBean infoBean = new OpenCreditInfoBean();
                            infoBean.setCardNum(cardNum);
                            infoBean.setProtocolBean(getProtocolBean);
                            startActivity(QrDebitCardActivity.intentFor(this,mFlag,mPw,infoBean));
                            // Finishing means Back from the binding screen skips this one.
                            finish();

                        }else {
                            CommonUtil.showToast(this,response.getMsg());
                        }

                    }else {
                        // Falls back to a fixed message when the server sends none.
                        if(TextUtils.isEmpty(response.getMsg())){
                            CommonUtil.showToast(this,"获取失败");
                        }else {
                            CommonUtil.showToast(this,response.getMsg());
                        }
                    }

        });
    }

    /**
     * Builds the launch intent with the two extras onCreate reads.
     */
    public static Intent intentFor(Context context,int flag,String pw){
        Intent intent = new Intent(context,QrDebitCardFirstActivity.class);
        intent.putExtra(INTENT_FLAG,flag);
        intent.putExtra(INTENT_PW,pw);
        return intent;
    }
}
