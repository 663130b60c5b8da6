/*
 * Shows the signed-in user's QR bus account: spendable balance, coupon count and unpaid
 * credit-card amount, each fetched by its own HttpPush request on every onResume. The isOver and
 * isArtificial intent extras choose what the main button does. With isOver it cancels a pending
 * refund. Otherwise it opens recharge, first swapping the stored token for a new-platform token
 * through a Volley POST when none is saved. A refund starts from right_text, which opens the
 * selfDialog confirmation; refund() then either leaves for QrReturnDepositActivity or offers card
 * binding, depending on the server's "type" value.
 */
package com.example.qrbus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Appication.MyApplication;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bean.QrAcountBean;
import com.jalveDex.BaseWebActivity;
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenNew;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.LoginMessage;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.JsonUtil;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QrMyBalanceActivity extends XBaseActivity {
    /**
     * Balance display and refund entry; right_text stays hidden until getAccount sees a positive
     * spendable balance.
     */
    private TextView balance_text,balance_textline;
    private TextView right_text;
    private RelativeLayout layout_2;
    private Button button;
    private SelfDialog selfDialog;
    TextView youhui,creditCard_nopay,money_excpt;
    RelativeLayout creditCard;
    /**
     * Filled from the account bean on each successful getAccount response.
     */
    String cebAccount;
    String debitToken;
    /**
     * Its initial true is overwritten in onCreate; a missing extra yields false, so the button
     * defaults to recharge mode.
     */
    boolean isOver=true;
    /**
     * Read only inside the isOver branch of initView.
     */
    boolean isArtificial=false; //人工退款
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_my_balance_layout);
        // Both extras must be read before initView, because initView branches on them when wiring
        // the button.
        isOver=getIntent().getBooleanExtra("isOver",false);
        isArtificial=getIntent().getBooleanExtra("isArtificial",false);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        // rightTvBn and top_title come from XBaseActivity and are touched only after initTop().
        rightTvBn.setVisibility(View.VISIBLE);
        top_title.setText("春城通");
        rightTvBn.setText("交易明细");
        rightTvBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), QrConsumptionActivity.class);
                startActivity(intent);
            }
        });
        balance_text=(TextView)findViewById(R.id.qr_balance_text);
        money_excpt=(TextView)findViewById(R.id.money_excpt);
        money_excpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QrMyBalanceActivity.this, BaseWebActivity.class);
                intent.putExtra("title","金额说明");
                intent.putExtra("url", WebUtil.newUrl+ QrConstant.amountIllustrate);
                startActivity(intent);
            }
        });
        right_text=(TextView)findViewById(R.id.qr_balance_right_text);
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfDialog.show();
            }
        });
        // Starts hidden so the refund entry cannot be tapped before the balance is known.
        right_text.setVisibility(View.GONE);

        layout_2=(RelativeLayout) findViewById(R.id.coupon_layout);
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrMyBalanceActivity.this,QrCouponActivity.class);
                startActivity(intent);
            }
        });
        button=(Button)findViewById(R.id.button);
        button.setText("充值");
        // Pending-refund mode: the button cancels the refund instead of recharging, and the refund
        // entry is made invisible.
        if(isOver){
            button.setText("取消退款");
            right_text.setVisibility(View.INVISIBLE);
            // When a manual refund is in progress, the button is disabled, so the cancel listener
            // set below never fires.
            if (isArtificial) {
                button.setText("人工退款中");
                button.setEnabled(false);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelReturn();
                }
            });
        }else{
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty saved new-platform token goes straight to recharge; otherwise
                    // getNewPlatToken exchanges the old token and opens recharge only if the
                    // exchange succeeds.
                    String token=TokenSavemanager.getNewToken().getToken();
                    if(token!=null && !token.equals("")){
                        goToRechargeActivity();
                    }else{
                        getNewPlatToken();
                    }
                }
            });
        }
        // Cleared until getAccount fills it, so no stale value shows while the request runs.
        balance_text.setText("");
        // Built before any click can reach right_text, so the listener above never sees a null
        // dialog.
        selfDialog=new SelfDialog(this);
        selfDialog.setMessage(Html.fromHtml("退还余额后将无法使用余额生成春城通乘车码。申请成功后，退款将在7-15个工作日内（包含乘车延时扣款的结算）退回您当前绑定的银行卡，当前暂不支持微信、支付宝退款，若未绑定银行卡，点击继续退款后将前往绑卡。" +
                "<font color='#0098ff'><strong>在退款结算期间您将无法使用余额生成春城通乘车码</strong></font>，是否确定申请退款？"));
        selfDialog.setTitleImg(R.mipmap.qr_refund);
        // The "no" slot carries the proceed action, labelled "继续退款" (continue refund), and starts
        // refund(); the "yes" slot, "暂不退款" (not now), only closes the dialog.
        selfDialog.setNoOnclickListener("继续退款", new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
                refund();
            }
        });
        selfDialog.setYesOnclickListener("暂不退款", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });

        youhui=(TextView)findViewById(R.id.youhui);
        //信用卡相关
        creditCard=(RelativeLayout)findViewById(R.id.creditCard);
        creditCard_nopay=(TextView)findViewById(R.id.creditCard_nopay);
        creditCard.setOnClickListener(new View.OnClickListener() {  //查看未支付账单
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), QrConsumptionActivity.class);
                intent.putExtra("isNoPay",true);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to withdraw the user's refund request. On code 1 it broadcasts a
     * LoginMessage on the default EventBus. When "type" is "1" it also switches this screen back
     * to recharge mode without recreating the activity. Other codes are ignored here.
     */
    private void cancelReturn(){
        RequestBody body=new RequestBody();
        body.setParam("id",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(QrMyBalanceActivity.this, body, WebUtil.newUrl + QrConstant.rmvClosAccount, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    EventBus.getDefault().post(new LoginMessage());
                    if(responseBody.getMap().containsKey("type")&&responseBody.getMap().get("type").toString().equals("1")){
                        button.setText("充值");
                        // This replacement listener opens recharge directly, without the token
                        // check used by the normal recharge button.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(QrMyBalanceActivity.this, QrRechargeRevisionActivity.class);
                                intent.putExtra("notPass", true);
                                startActivity(intent);
                            }
                        });
                        // Re-shows the refund entry, which the isOver branch had made invisible.
                        right_text.setVisibility(View.VISIBLE);
                    }
                    // The server message is toasted whatever the type, as long as it is non-empty.
                    if(!TextUtils.isEmpty(responseBody.getMsg())){
                        CommonUtil.showToast(QrMyBalanceActivity.this,responseBody.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are independent, and each updates only its own view when it answers;
        // re-running them on resume refreshes the screen after returning from recharge, refund or
        // binding screens.
        getAccount();
        getYouhuiJuan();
        getCreditCard();
    }

    /**
     * Fetches the unpaid credit-card total for the user and writes it to creditCard_nopay.
     * Responses whose code is not 1 leave the text unchanged.
     */
    private void getCreditCard(){
        RequestBody body=new RequestBody();
        body.setParam("id",TokenSavemanager.userId());
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(QrMyBalanceActivity.this, body, WebUtil.newUrl + QrConstant.getCreditDetails, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map=responseBody.getMap();
                    if(map.containsKey("amount")){
                        try{
                            // The raw "amount" goes through CommonUtil.changeF2Y and gets a "元"
                            // suffix; if the conversion throws, "0元" is shown instead.
                            String am=CommonUtil.changeF2Y(""+map.get("amount"))+"元";
                            creditCard_nopay.setText(am);
                        }catch(Exception e){
                            creditCard_nopay.setText("0元");
                        }
                    }else{
                        // A successful response without "amount" is reported as a read failure,
                        // not as zero.
                        creditCard_nopay.setText("读取失败");
                    }
                }
            }
        });
    }

    /**
     * 查询优惠券数量
     */
    private void getYouhuiJuan(){
        RequestBody body=new RequestBody();
        body.setParam("userId",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(QrMyBalanceActivity.this, body, WebUtil.newUrl + QrConstant.count, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map=responseBody.getMap();
                        if(map.containsKey("data")){
                            // The "data" value is shown as-is, followed by "张" (sheets); for
                            // example 3 becomes "3张".
                            youhui.setText(map.get("data")+"张");
                        }else{
                            youhui.setText("读取失败");
                        }
                    }
            }
        });
    }

    /**
     * Submits the refund request after the user confirms in selfDialog. On code 1, type "1" means
     * the request was accepted, and type "4" leads to the card-binding prompt. Any other type only
     * shows the server message.
     */
    private void refund(){
        RequestBody body=new RequestBody();
        body.setParam("id",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(QrMyBalanceActivity.this, body, WebUtil.newUrl + QrConstant.closAccount, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map=responseBody.getMap();
                    // ""+value turns a null or non-string "type" into text before comparing, so a
                    // missing value simply fails the check.
                    if(map.containsKey("type") && (""+map.get("type")).equals("1")){
                        Intent intent=new Intent(QrMyBalanceActivity.this,QrReturnDepositActivity.class);
                        intent.putExtra("msg",responseBody.getMsg());
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back does not
                        // return to a balance that is now in refund.
                        finish();
                    }else{
                        if(!TextUtils.isEmpty(responseBody.getMsg())){
                            CommonUtil.showToast(QrMyBalanceActivity.this,responseBody.getMsg());
                        }
                        // For type "4" the message appears twice: once as the toast above and once
                        // as the body of this dialog.
                        if(map.containsKey("type") && (""+map.get("type")).equals("4")){
                            // This local dialog shadows the confirmation field, and the listeners
                            // below dismiss this one, not the field.
                            SelfDialog selfDialog=new SelfDialog(QrMyBalanceActivity.this);
                            selfDialog.setMessage(responseBody.getMsg());
                            selfDialog.setYesOnclickListener("前往绑定", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    selfDialog.dismiss();
                                    // The arguments 3 and "" are passed through to
                                    // QrDebitCardFirstActivity.intentFor unchanged.
                                    Intent intent= QrDebitCardFirstActivity.intentFor(QrMyBalanceActivity.this,3,"");
                                    startActivity(intent);
                                }
                            });
                            selfDialog.setNoOnclickListener("暂不绑定", new SelfDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    selfDialog.dismiss();
                                }
                            });
                            selfDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the account and shows balance minus notPay as the spendable amount. It also stores
     * cebAccount and debitToken and toggles the refund entry. Nothing changes unless the code is 1
     * and "account" is present and non-empty.
     */
    private void getAccount(){
        RequestBody body=new RequestBody();
        body.setParam("id",TokenSavemanager.userId());
        body.setPrintRequest(true);
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(QrMyBalanceActivity.this, body, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Object object = responseBody.getMap().get("account");
                    // A null account or one that prints as "" leaves the previous balance text
                    // untouched.
                    if (object != null && !((""+object).equals(""))) {
                        QrAcountBean bean=responseBody.dataToBean(QrAcountBean.class);
                        cebAccount=bean.getAccount().getCebAccount();
                        debitToken=bean.getAccount().getDebitToken();
                        try {
                            // The spendable value is computed before formatting; for balance 1500
                            // and notPay 200, "1300" is passed to changeF2Y and shown between the
                            // big tags, followed by "元".
                            balance_text.setText(Html.fromHtml("余额：<font >" +
                                    "<big><big>" + CommonUtil.changeF2Y(""+(bean.getAccount().getBalance()-bean.getAccount().getNotPay())) + "</big></big></font>元"));
                            // Refund is offered only for a strictly positive spendable amount; for
                            // balance 200 and notPay 200 the difference is 0 and the entry is
                            // hidden.
                            if(bean.getAccount().getBalance()-bean.getAccount().getNotPay()>0){
                                right_text.setVisibility(View.VISIBLE);
                            }else{
                                right_text.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            balance_text.setText("0.00元");
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the token-present path and the successful token exchange; both open recharge with
     * notPass set to true.
     */
    private void goToRechargeActivity() {
        Intent intent = new Intent(QrMyBalanceActivity.this, QrRechargeRevisionActivity.class);
        intent.putExtra("notPass", true);
        startActivity(intent);
    }

    //region volley操作
    private static final String GET_NEW_TOKEN_VOLLEY = "GetNewPlatToken";
    /**
     * Created lazily on first use and reused by every later exchange.
     */
    private CustomProgressDialog mProgressDialog;
    private void showProgressDialog() {
        // 取消对话框时中止换取Token的请求
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
            // Touching outside does not close the dialog, but Back still cancels it, and the
            // cancel listener then aborts the pending exchange.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MyApplication.getInstance().getRequestQueue().cancelAll(GET_NEW_TOKEN_VOLLEY);
                }
            });
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // dismiss still keeps the instance for the next showProgressDialog.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Exchanges the stored login token for a new-platform token, then opens recharge. It returns
     * silently, with no dialog or message, when either the user id or the old token is empty.
     */
    public void getNewPlatToken() {
        String userId = TokenSavemanager.userId();
        if(TextUtils.isEmpty(userId))
            return;

        // Reads the old token through extract(), not the new-token store checked by the recharge
        // button; final so the header override below can capture it.
        final String token = TokenSavemanager.extract().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showProgressDialog();
        String newTokenUrl = WebUtil.ipNew + WebUtil.getNewPlatToken;
        Mlog.d("MainActivity", newTokenUrl);
        StringRequest getNewPlatTokenRequest = new StringRequest(Request.Method.POST, newTokenUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgressDialog();
                        ResponseBody responseBody = new ResponseBody();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // getJSONObject throws when "data" is absent or not an object. The
                            // catch then leaves the fields after setMsg unset, so the map is never
                            // filled.
                            JSONObject data = jsonObject.getJSONObject("data");
                            responseBody.setCode(code);
                            responseBody.setMsg(msg);
                            HashMap<String, Object> map = new HashMap<>();
                            JsonUtil.JsonToHashMap(data, map);
                            responseBody.setMap(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Unlike the HttpPush responses above, which treat code 1 as success, this
                        // endpoint signals success with code 0.
                        if (responseBody.getCode() == 0) {
                            Map map = responseBody.getMap();
                            TokenNew newToken = new TokenNew();
                            // Each field is copied only if present; a missing key leaves that
                            // TokenNew field unset, but the token is still saved and recharge
                            // still opens.
                            if (map.containsKey("userId")) {
                                newToken.setUserId("" + map.get("userId"));
                            }
                            if (map.containsKey("token")) {
                                newToken.setToken("" + map.get("token"));
                            }
                            TokenSavemanager.saveNewToken(newToken);
                            goToRechargeActivity();
                        } else {
                            CommonUtil.showToast(QrMyBalanceActivity.this, "服务不可用，请稍后再试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // The raw network response is logged only when Volley received one; timeouts and
                // connection failures have none.
                if (volleyError.networkResponse != null)
                    Mlog.d("MainActivity", volleyError.networkResponse.toString());
                // Picks a log label by the failure type: server error, no connection, timeout,
                // otherwise a generic login failure. The user sees the same toast in every case.
                Mlog.d("MainActivity", "换取新平台Token失败：" + (volleyError instanceof ServerError ? "服务器出错！" :
                        (volleyError instanceof NoConnectionError ? "连接错误！" :
                                (volleyError instanceof TimeoutError ? "连接超时" : "登录失败"))));
                CommonUtil.showToast(QrMyBalanceActivity.this, "服务不可用，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Auth-Token", token);
                headers.put("X-Auth-UserId", userId);
                // The version header is "AND" followed by the app's version name from CommonUtil.
                headers.put("X-Auth-Version", "AND" + CommonUtil.getVersionName(getApplicationContext()));
                return headers;
            }
        };
        // Tagged before it is queued, so a cancel issued while the request is pending can match
        // it.
        getNewPlatTokenRequest.setTag(GET_NEW_TOKEN_VOLLEY);
        MyApplication.getInstance().getRequestQueue().add(getNewPlatTokenRequest);
    }
    //endregion
}
