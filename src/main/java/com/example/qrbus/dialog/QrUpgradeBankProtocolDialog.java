/*
 * Confirmation dialog that, when the user taps go, looks up the user's bound cards, picks the card
 * matching the protocol type, fetches that card's bank protocol and opens the matching card screen
 * with it. Type 0 runs the credit path (getCreditProtocol, then QrOpenCreditCardActivity), and
 * type 1 runs the debit path (getDebitProtocol, then QrDebitCardActivity). Each step is a request
 * whose callback starts the next one, and any failed step shows a toast and ends the chain. The
 * password from setPassword is used only on the debit path, so it must be set before the user taps
 * go.
 */
package com.example.qrbus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.QrDebitCardActivity;
import com.example.qrbus.QrOpenCreditCardActivity;
import com.example.qrbus.R;
import com.example.qrbus.bean.GetProtocolBean;
import com.example.qrbus.bean.GetProtocolNetBean;
import com.example.qrbus.bean.OpenCreditInfoBean;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;

import java.util.List;
import java.util.Map;

public class QrUpgradeBankProtocolDialog extends Dialog {
    private int mProtocolType = 0;  // 0：升级为信用卡；1：签约为储蓄卡
    /**
     * Stays empty unless setPassword is called; it is read only when the debit screen is opened.
     */
    private String mPw = "";
    private final Activity mActivity;

    private ProgressBar progressBar;
    private Button btnGo;
    private Button btnCancel;

    public QrUpgradeBankProtocolDialog(Activity ac, int protocolType) {
        super(ac);
        mActivity = ac;
        mProtocolType = protocolType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_dialog_upgrade_bank_protocol);

        initView();
        initEvent();
    }

    private void initView(){
        progressBar     = findViewById(R.id.progress_bar);
        btnGo           = findViewById(R.id.qr_btn_go);
        btnCancel       = findViewById(R.id.qr_btn_cancel);
    }

    private void initEvent(){
        btnGo.setOnClickListener(view -> {
            // The dialog closes right after the first request is sent; the lookups and the next
            // screen continue from the request callbacks.
            getBindCardInfo(mProtocolType);
            dismiss();
        });
        btnCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setPassword(String pw){
        mPw = pw;
    }

    // 获取绑定的信用卡信息
    private void getBindCardInfo(final int protocolType){
        progressBar.setVisibility(View.VISIBLE);
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(mActivity, requestBody, WebUtil.newUrl + QrConstant.getBindedCard, responseBody -> {
            // Any code other than 1 ends the chain and shows the server message or a fallback
            // text.
            if (responseBody.getCode() != 1){
                QrConstant.showToast(getContext(), TextUtils.isEmpty(responseBody.getMsg())?"暂无数据！":responseBody.getMsg());
                progressBar.setVisibility(View.GONE);
                return ;
            }
            Map<String, Object> map = responseBody.getMap();

            // The response must carry a type field whose value is not "0" before the card list is
            // read.
            if (!map.containsKey("type")){
                QrConstant.showToast(getContext(), "获取信用卡信息失败:type");
                progressBar.setVisibility(View.GONE);
                return ;
            }
            if (map.containsKey("type") && map.get("type").toString().equals("0")) {
                QrConstant.showToast(getContext(), "获取信用卡信息失败");
                progressBar.setVisibility(View.GONE);
                return;
            }
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");
            String cardNo = "";
            // Takes the first entry whose type matches: "2" for protocol type 0 and "1" for
            // protocol type 1; entries without a type are skipped. For example, with type 1 and
            // entries typed "2" (card A) then "1" (card B), cardNo becomes B.
            for (Map<String, Object> item : dataList) {
                String type = "";
                if (item.containsKey("type")) {
                    type = item.get("type").toString();
                }
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if (protocolType == 0 && type.equals("2")){
                    cardNo = item.get("cardNo").toString();
                    break;
                }
                else if (protocolType == 1 && type.equals("1")){
                    cardNo = item.get("cardNo").toString();
                    break;
                }
            }
            // No matching entry leaves cardNo empty, so the chain stops here with a toast.
            if (cardNo == null || cardNo.isEmpty()) {
                QrConstant.showToast(getContext(), "未找到信用卡信息。");
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Only types 0 and 1 can reach this point with a card, because the loop matches
            // nothing for other values.
            if (protocolType == 0){
                getCreditProtocol(cardNo);
            }
            else{
                getDebitProtocol(cardNo);
            }
        });
    }

    private void getCreditProtocol(String cardNum) {

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("accountNo", cardNum);
        // The progress bar is hidden as soon as any answer arrives, before the checks run.
        HttpPush.getInstance().startRequestNew(1, mActivity, requestBody, WebUtil.newUrl +
                QrConstant.cusBankProtocol, "QrOpenCreditDialog", responseBody -> {
            progressBar.setVisibility(View.GONE);
            if (responseBody.getCode() != 1) {
                if (TextUtils.isEmpty(responseBody.getMsg())) {
                    QrConstant.showToast(getContext(), "获取失败");
                } else {
                    QrConstant.showToast(getContext(), responseBody.getMsg());
                }
                return;
            }
            String dataJsonStr = responseBody.getDataJsonStr();
            GetProtocolNetBean netBean = new Gson().fromJson(dataJsonStr, GetProtocolNetBean.class);
            // Success needs both a response code of 1 and a type of "0" inside the data JSON; a
            // type other than "0" shows the server message instead.
            if (!netBean.getType().equals("0")) {
                QrConstant.showToast(getContext(), responseBody.getMsg());
                return;
            }
            GetProtocolBean protocolBean = netBean.getData();
            // A missing bean or an empty bank protocol is treated as bad data, so the next screen
            // is opened only with a non-empty bank protocol.
            if (protocolBean == null
                    || protocolBean.getBankProtocol() == null || protocolBean.getBankProtocol().isEmpty()) {
                QrConstant.showToast(getContext(), "数据有误");
                return;
            }
            OpenCreditInfoBean protocolInfoBean = new OpenCreditInfoBean();
            protocolInfoBean.setCardNum(cardNum);
            protocolInfoBean.setProtocolBean(protocolBean);
            // Packs the card number with the protocol so the credit screen receives both in one
            // object.
            mActivity.startActivity(QrOpenCreditCardActivity.intentFor(mActivity, 0, protocolInfoBean));
        });
    }

    private void getDebitProtocol(String cardNum) {

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("accountNo", cardNum);
        // Mirrors getCreditProtocol, but calls the recharge protocol endpoint and shows toasts on
        // the activity instead of the dialog context.
        HttpPush.getInstance().startRequestNew(1, mActivity, requestBody, WebUtil.newUrl +
                QrConstant.rechargeBankProtocol, "QrOpenCreditDialog", responseBody -> {
            progressBar.setVisibility(View.GONE);
            if (responseBody.getCode() != 1) {
                if (TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(mActivity, "获取失败");
                } else {
                    CommonUtil.showToast(mActivity, responseBody.getMsg());
                }
                return;
            }
            String dataJsonStr = responseBody.getDataJsonStr();
            GetProtocolNetBean netBean = new Gson().fromJson(dataJsonStr, GetProtocolNetBean.class);
            if (!netBean.getType().equals("0")) {
                CommonUtil.showToast(mActivity, responseBody.getMsg());
                return;
            }
            GetProtocolBean protocolBean = netBean.getData();
            if (protocolBean == null
                    || protocolBean.getBankProtocol() == null || protocolBean.getBankProtocol().isEmpty()) {
                CommonUtil.showToast(mActivity, "数据有误");
                return;
            }
            OpenCreditInfoBean protocolInfoBean = new OpenCreditInfoBean();
            protocolInfoBean.setCardNum(cardNum);
            protocolInfoBean.setProtocolBean(protocolBean);
            // The debit screen also receives the password stored by setPassword, which is empty if
            // it was never set.
            mActivity.startActivity(QrDebitCardActivity.intentFor(mActivity, 6, mPw, protocolInfoBean));
        });
    }
}
