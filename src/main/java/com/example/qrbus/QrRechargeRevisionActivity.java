/*
 * Lets the user pick a payment method and a top-up amount, then places a recharge order with the
 * server and either hands it to a wallet app or finishes it directly. onCreate builds the method
 * rows through setItem, which records the choice in type, and loads the amount tiles into
 * payItemList through getPayValue. onResume calls getAccount, which fills pw, debitToken and
 * mIsDebitSign from the account; the confirm button reads that state together with type to open a
 * setup screen, a dialog or recharge. Wallet results come back through onNewIntent, which uses the
 * myOrderNo saved by recharge to open the result screen.
 */
package com.example.qrbus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.QrAcountBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalveDex.BaseWebActivity;
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.LoginMessage;
import com.example.qrbus.adapter.QrPayItemAdapter;
import com.example.qrbus.bean.QrRechargePayBean;
import com.example.qrbus.dialog.KeyPayDialog;
import com.example.qrbus.dialog.QrUpgradeBankProtocolDialog;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QrRechargeRevisionActivity extends XBaseActivity {
    /**
     * Rows taking part in the selection loop in setItem; the credit card row is added only when
     * notPass is false.
     */
    List<LinearLayout> itemList = new ArrayList<LinearLayout>();
    LinearLayout creditCardItem,wechatItem,alipayItem,debitCardItem;
    TextView money;
    Button button;
    /**
     * One box per setItem call, in call order, so the credit card box is present only when that
     * row was set up.
     */
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Read from the launching intent; true keeps the credit card option hidden.
     */
    boolean notPass;
    /**
     * Account password value from getAccount; empty means none is set yet, which sends debit card
     * users to the password screen.
     */
    String pw = "";
    /**
     * Empty means no debit card is bound, so the debit path opens card binding first.
     */
    String debitToken = "";
    String cebAccount = "";
    /**
     * Method chosen in setItem: 0 credit card, 1 debit card, 2 Alipay, 3 WeChat; stays -1 until a
     * row is tapped.
     */
    int type = -1;
    KeyPayDialog keyPayDialog;
    /**
     * When this is "0" the debit path shows the bank protocol dialog instead of the keypad; before
     * getAccount answers it is empty and counts as signed.
     */
    private String mIsDebitSign = "";
    private QrUpgradeBankProtocolDialog qrUpgradeBankProtocolDialog;
    LinearLayout money_title;
    private RecyclerView rvPayMoney;
    private final List<QrRechargePayBean> payItemList = new ArrayList<>();
    private QrPayItemAdapter qrPayItemAdapter;
    /**
     * Index into payItemList of the chosen amount tile, or -1 when none is chosen.
     */
    private int selectPos = -1;
    /**
     * Order number from the last successful recharge response, passed to the result screen from
     * both recharge and onNewIntent.
     */
    private String myOrderNo;
    private ImageView imgBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_recharge_revision_layout);
        // Defaults to false, so the credit card option shows unless the caller passes true.
        notPass = getIntent().getBooleanExtra("notPass",false);
        initTop();
        top_title.setText("充值");
        creditCardItem = (LinearLayout)findViewById(R.id.item1);
        wechatItem = (LinearLayout)findViewById(R.id.item2);
        alipayItem = (LinearLayout)findViewById(R.id.item3);
        debitCardItem = (LinearLayout)findViewById(R.id.item4);
        // Hidden first and shown again below only when notPass is false.
        creditCardItem.setVisibility(View.GONE);
        money = (TextView)findViewById(R.id.money);
        button = (Button)findViewById(R.id.button);
        imgBg = (ImageView)findViewById(R.id.ivBg);
        TextView tvExplain = (TextView)findViewById(R.id.tvExplain);
        qrUpgradeBankProtocolDialog = new QrUpgradeBankProtocolDialog(this,1);

        rvPayMoney = (RecyclerView)findViewById(R.id.rvPayMoney);
        qrPayItemAdapter = new QrPayItemAdapter(R.layout.qr_recharge_pay_item,payItemList);
        qrPayItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Stores the tapped index for the confirm button and redraws every tile so the
                // highlight moves.
                selectPos = position;
                ((QrPayItemAdapter)baseQuickAdapter).setSelectPos(selectPos);
                baseQuickAdapter.notifyDataSetChanged();
            }
        });
        rvPayMoney.setAdapter(qrPayItemAdapter);
        // Three tiles per row with vertical scrolling turned off, so the grid lays out inside the
        // page rather than scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvPayMoney.setLayoutManager(layoutManager);

        // Added before the other rows so it leads both itemList and checkBoxes.
        if (!notPass){
            creditCardItem.setVisibility(View.VISIBLE);
            setItem(creditCardItem,R.mipmap.qr_img_xinyongka, Html.fromHtml("银联信用卡"+"<font color='#ff3232'>绑定信用卡免充值坐公交</font>"));
            itemList.add(creditCardItem);
        }
        itemList.add(wechatItem);
        itemList.add(alipayItem);
        itemList.add(debitCardItem);
        setItem(wechatItem,R.mipmap.qr_weixin,Html.fromHtml("微信支付"));
        setItem(alipayItem,R.mipmap.qr_zhifubao,Html.fromHtml("支付宝支付"));
        setItem(debitCardItem,R.mipmap.qr_banklogo,Html.fromHtml("银联借记卡支付"));
        // Runs asynchronously; until it answers payItemList is empty and the debit and wallet
        // paths show a failure toast.
        getPayValue();
        button.setText("确定");
        keyPayDialog = new KeyPayDialog(this);
        keyPayDialog.setComPleteOnclickListener(new KeyPayDialog.OnComPleteClickListener() {
            @Override
            public void onComPlete(String first_str) {
                // Clears the entry before closing so the next show starts blank, then recharges
                // the chosen amount with the encrypted entry as password and payType 2; selectPos
                // is valid here because the keypad is only shown after the selectPos check below.
                keyPayDialog.clearPassWord();
                keyPayDialog.dismiss();
                recharge(payItemList.get(selectPos).getAmount(),CommonUtil.encryptAES(first_str, "AES_KEY_16_BYTES"),2);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credit card path only opens the card setup screen and never calls recharge.
                if (type == 0) {
                    Intent intent = QrOpenCreditCardFirstActivity.intentFor(QrRechargeRevisionActivity.this,0);
                    startActivity(intent);
                }else if (type == 1) {
                    if (payItemList.isEmpty()){
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,"数据获取失败");
                        return;
                    }
                    // Debit steps are checked in order: card bound, password set, protocol signed,
                    // amount chosen; the first unmet step opens its screen or dialog. For example
                    // a non-empty debitToken with an empty pw opens the password screen with flag
                    // 5.
                    if (TextUtils.isEmpty(debitToken)) {
                        Intent intent = QrDebitCardFirstActivity.intentFor(QrRechargeRevisionActivity.this, 5, pw);
                        startActivity(intent);
                    }
                    else {
                        if (TextUtils.isEmpty(pw)) {
                            Intent intent = new Intent(QrRechargeRevisionActivity.this, QrPayPasswordActivity.class);
                            intent.putExtra("flag", 5);
                            startActivity(intent);
                        } else {
                            if (mIsDebitSign.equals("0")) {
                                qrUpgradeBankProtocolDialog.setPassword(pw);
                                qrUpgradeBankProtocolDialog.show();
                            } else {
                                if (selectPos == -1){
                                    CommonUtil.showToast(QrRechargeRevisionActivity.this,"请选择金额");
                                    return;
                                }
                                keyPayDialog.show();
                            }
                        }
                    }
                }
                else if (type == 2 || type == 3){
                    // Wallet types map to the server payType: type 2 becomes 1 (Alipay) and type 3
                    // becomes 0 (WeChat), matching the switch in recharge.
                    if (payItemList.isEmpty()){
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,"金额数据获取失败");
                        return;
                    }
                    if (selectPos ==-1){
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,"请选择金额");
                        return;
                    }
                    recharge(payItemList.get(selectPos).getAmount(),"",type==2?1:0);
                }
                else {
                    // Reached while type is still -1, before any method row has been tapped.
                    CommonUtil.showToast(QrRechargeRevisionActivity.this,"请选择支付方式");
                }
            }
        });

        tvExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrRechargeRevisionActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "“春城通”充值说明以及优惠赠送说明");
                intent.putExtra("url", WebUtil.newUrl+ QrConstant.topUpInstructions);
                startActivity(intent);
            }
        });

        money_title = (LinearLayout)findViewById(R.id.money_title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Wallet results arrive here; every non-zero paytype first posts LoginMessage, and an
        // intent without paytype reads 0 and does nothing.
        int  paytype = intent.getIntExtra("paytype", 0);
        if (paytype == 1)
            EventBus.getDefault().post(new LoginMessage());
        else if (paytype == 2){
            EventBus.getDefault().post(new LoginMessage());
            // Alipay path: flag 1 opens the result screen for myOrderNo and closes this one; any
            // other value, including a missing flag, shows a failure toast.
            int flag = intent.getIntExtra("flag", 0);
            if (flag == 1){
                startActivity(QrRechargeResultActivity.intentFor(this,myOrderNo));
                finish();
            }
            else {
                CommonUtil.showToast(this,"支付失败");
            }
        }
        else if (paytype == 3){ //微信回调
            EventBus.getDefault().post(new LoginMessage());
            // WeChat path: code 0 succeeds and -2 is a cancel; a missing code reads -10 and, like
            // any other value, is ignored silently.
            int wxRespCode = intent.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, -10);
            switch (wxRespCode) {
                case 0: //成功
                    startActivity(QrRechargeResultActivity.intentFor(this,myOrderNo));
                    finish();
                    break;
                case -2: //取消
                    CommonUtil.showToast(this,"支付取消");
                    break;
                default:
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return, so a password or card set up on the screens opened by the
        // confirm button is seen before the next tap.
        getAccount();
    }
    /**
     * Places a recharge order; payType 0 is WeChat, 1 is Alipay and 2 is the debit card paid with
     * the keypad password. Every branch of the response handler dismisses the progress dialog.
     */
    private void recharge(String amount, String pwd,final int payType){
        RequestBody body = new RequestBody();
        body.setParam("amount",amount);
        body.setParam("password",pwd);
        body.setParam("payType",payType);
        final ProgressDialog progressDialog = ProgressDialog.show(this,"处理中","正在为您充值......");
        HttpPush.getInstance().startRequestNew(1, this, body, WebUtil.ipNew + QrConstant.setBalanceNew, MY_VOLLEY_TAG, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 0) {
                    String dataJsonStr = responseBody.getDataJsonStr();
                    JSONObject dataObj = null;
                    boolean flag = false;
                    String payInfo = "";
                    try {
                        dataObj = new JSONObject(dataJsonStr);
                        // True only when the key exists and holds a boolean true, so a missing
                        // flag or the string "true" counts as a failed order.
                        flag = dataObj.has("flag") && dataObj.get("flag") instanceof Boolean && dataObj.getBoolean("flag");
                        // payInfo is taken as a string, or as the text of a JSON object; any other
                        // type or a missing key gives an empty string.
                        payInfo = dataObj.has("payInfo")?
                                (dataObj.get("payInfo") instanceof String
                                        ? dataObj.getString("payInfo")
                                        : (dataObj.get("payInfo") instanceof JSONObject?dataObj.getJSONObject("payInfo").toString(): "")): "";
                        // Kept only when it is a string; otherwise the previous myOrderNo stays in
                        // place.
                        if (dataObj.has("orderNo") && dataObj.get("orderNo") instanceof String){
                            myOrderNo = dataObj.getString("orderNo");
                        }
                    } catch (JSONException e) {
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,"解析失败");
                        progressDialog.dismiss();
                        Mlog.e("DiscountMDataFrag",e.getMessage());
                        return;
                    }
                    if (!flag){
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,"下单失败");
                        progressDialog.dismiss();
                        return;
                    }
                    // Wallet orders are handed to PayManager with payInfo and request code 9; the
                    // card order needs no wallet step, so it goes straight to the result screen
                    // and closes this one.
                    switch (payType){
                        case 0:
                            progressDialog.dismiss();
                            PayManager.getInstance().startPay(QrRechargeRevisionActivity.this,PayModel.WeChat,payInfo,9);
                            break;
                        case 1:
                            progressDialog.dismiss();
                            PayManager.getInstance().startPay(QrRechargeRevisionActivity.this,PayModel.AliPay,payInfo,9);
                            break;
                        case 2:
                            progressDialog.dismiss();
                            startActivity(QrRechargeResultActivity.intentFor(QrRechargeRevisionActivity.this,myOrderNo));
                            finish();
                            break;
                        default:
                            progressDialog.dismiss();
                            break;
                    }
                }
                else {
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(responseBody.getMsg())){
                        CommonUtil.showToast(QrRechargeRevisionActivity.this,responseBody.getMsg());
                    }

                }
            }
        });
    }

    /**
     * Loads the account for the current user id; note this endpoint signals success with code 1,
     * while the recharge endpoints use 0.
     */
    private void getAccount(){
        RequestBody body = new RequestBody();
        body.setParam("id",TokenSavemanager.userId());
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setShowProgress(false);
        final ProgressDialog progressDialog = ProgressDialog.show(this,"处理中","正在获取数据......");
        progressDialog.setCancelable(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1 ){
                    Map map = responseBody.getMap();
                    Object accout = map.get("account");
                    // Account fields change only when the account entry is present and not empty;
                    // otherwise the values from the previous call remain.
                    if (accout!=null && !accout.toString().equals("")) {
                        QrAcountBean qrAcountBean = responseBody.dataToBean(QrAcountBean.class);
                        mIsDebitSign = qrAcountBean.getAccount().getIsDebitSign();
                        pw = qrAcountBean.getAccount().getPassword();
                        cebAccount = qrAcountBean.getAccount().getCebAccount();
                        debitToken = qrAcountBean.getAccount().getDebitToken();
                        try {
                            // Shown balance is balance minus notPay before conversion by
                            // changeF2Y; for example 1000 and 200 pass "800". Any exception falls
                            // back to a fixed zero text.
                            money.setText("(余额："+ CommonUtil.changeF2Y(""+(qrAcountBean.getAccount().getBalance() - qrAcountBean.getAccount().getNotPay())) +"元）");
                        }catch (Exception e){
                            money.setText("0.00"+"元");
                        }
                    }
                }
                // Dismissed whatever the response code, so a failed lookup does not leave the
                // dialog up.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sets up one method row and makes the row, not its checkbox, take the tap; the box is
     * non-clickable so its state only changes through the loop below.
     */
    private void setItem(final View item, int resId, Spanned paymentName){
        ImageView  imageView = (ImageView)item.findViewById(R.id.icon);
        TextView tvth = (TextView)item.findViewById(R.id.title);
        final CheckBox checkBox =(CheckBox) item.findViewById(R.id.check);
        checkBoxes.add(checkBox);
        checkBox.setClickable(false);
        imageView.setImageResource(resId);
        tvth.setText(paymentName);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the amount section first; the credit card branch hides it again because
                // that path needs no amount.
                money_title.setVisibility(View.VISIBLE);
                rvPayMoney.setVisibility(View.VISIBLE);
                // Single selection: only this row's box stays checked.
                for (CheckBox cb:checkBoxes){
                    if (cb == checkBox)
                        cb.setChecked(true);
                    else
                        cb.setChecked(false);
                }
                // Raises the tapped row to 5dp and flattens the others, on API 21 and above only,
                // then records its method code in type.
                for (LinearLayout linearLayout:itemList){
                    if (item == linearLayout){
                        if (Build.VERSION.SDK_INT >= 21)
                            linearLayout.setElevation(CommonUtil.dp2px(QrRechargeRevisionActivity.this,5));
                        if (item == creditCardItem) {
                            money_title.setVisibility(View.GONE);
                            rvPayMoney.setVisibility(View.GONE);
                            type = 0;
                        }
                        else if (item == wechatItem){
                            type = 3;
                        }
                        else if (item == alipayItem){
                            type = 2;
                        }
                        else if (item == debitCardItem){
                            type = 1;
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= 21)
                            linearLayout.setElevation(CommonUtil.dp2px(QrRechargeRevisionActivity.this,0));
                    }
                }
            }
        });
    }

    /**
     * Loads the amount tiles; a parse failure or empty list leaves the current tiles unchanged.
     */
    private void getPayValue() {
        RequestBody body = new RequestBody();
        HttpPush.getInstance().startRequestNew(0, this, body, WebUtil.ipNew + QrConstant.rechargeinfoNew, MY_VOLLEY_TAG, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 0) {
                    List<QrRechargePayBean> list = null;
                    try {
                        list = new Gson().fromJson(responseBody.getDataJsonStr(), new TypeToken<List<QrRechargePayBean>>() {}.getType());
                    } catch (JsonSyntaxException e) {
                        Mlog.e("DiscountMDataFrag",e.getMessage());
                    }
                    if (list!=null && !list.isEmpty()){
                        // The discount background is used when at least one tile has a non-empty
                        // ticketGift.
                        boolean isShowBg = false;
                        for (QrRechargePayBean qrRechargePayBean:list) {
                            if (qrRechargePayBean.getTicketGift() != null && !qrRechargePayBean.getTicketGift().equals("")) {
                                isShowBg = true;
                                break;
                            }
                        }
                        if (isShowBg) {
                            imgBg.setImageResource(R.mipmap.ic_dis_mall_bg);
                        } else {
                            imgBg.setImageResource(R.mipmap.ic_bg);
                        }
                        // Refills the same list object the adapter holds, so notifyDataSetChanged
                        // shows the new tiles.
                        payItemList.clear();
                        payItemList.addAll(list);
                        qrPayItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelMyVolleyRequest();
        // The protocol dialog was created in onCreate and may still be showing from the debit
        // path.
        qrUpgradeBankProtocolDialog.dismiss();
    }
}
