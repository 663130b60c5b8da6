/*
 * Shows the outcome of a recharge order whose number arrives in the launching Intent. onCreate
 * binds the views and then queries the result endpoint. A code of 0 whose data parses to the
 * string "1" shows success and, after a 3-second delay, asks whether the order earned a gift; any
 * other outcome shows a no-result view with a refresh link that repeats the query. The delayed
 * gift request is posted through the handler field, which onDestroy clears.
 */
package com.example.qrbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalveDex.Mlog;
import com.rendaTro.WebUtil;
import com.example.qrbus.bean.QrHasGiftBean;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;

public class QrRechargeResultActivity extends XBaseActivity {
    /**
     * Key under which intentFor stores the order number and onCreate reads it back.
     */
    private static final String INTENT_PARAMS_NO = "params_no";

    private ProgressBar progressBar;
    private ImageView ivResult;
    private TextView tvResult, tvRefresh;
    private String orderNo;
    /**红包**/
    private LinearLayout layoutRedProgress;
    private RelativeLayout layoutRedEnvelopes;
    private TextView textGoodsName;
    /**
     * Created only when a gift check starts, so it stays null if payment is never confirmed, hence
     * the null check in onDestroy.
     */
    private Handler handler;



    /**
     * Builds the launch Intent with the order number under the same key that onCreate reads.
     */
    public static Intent intentFor(Context context, String orderNo) {
        return new Intent(context, QrRechargeResultActivity.class).putExtra(INTENT_PARAMS_NO, orderNo);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_recharge_result_layout);
        orderNo = getIntent().getStringExtra(INTENT_PARAMS_NO);
        // setView must run first because getData immediately changes the visibility of the views
        // it binds.
        setView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback, so the delayed gift request is not sent
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    private void setView(){
        initTop();
        top_title.setText("充值");

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        ivResult = (ImageView) findViewById(R.id.ivResult);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
        layoutRedProgress = (LinearLayout) findViewById(R.id.layoutRedProgress);
        layoutRedEnvelopes = (RelativeLayout) findViewById(R.id.layoutRedEnvelopes);
        textGoodsName = (TextView) findViewById(R.id.tvName);

        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the whole query, which resets the screen to its loading state.
                getData();
            }
        });
        layoutRedEnvelopes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the target screen by action string, and finish drops this result screen
                // from the back stack.
                Intent intent = new Intent("com.rallatia.ccelt.ENTER");
                startActivity(intent);
                finish();
            }
        });

    }

    private void getData() {
        // Loading state: only the progress bar is visible until a response arrives.
        progressBar.setVisibility(View.VISIBLE);
        ivResult.setVisibility(View.GONE);
        tvResult.setVisibility(View.GONE);
        tvRefresh.setVisibility(View.GONE);

        RequestBody requestBody = new RequestBody();
        // The order number is appended directly to the base address and result path to form the
        // request URL.
        HttpPush.getInstance().startRequestNew(0, this, requestBody, WebUtil.ipNew + QrConstant.rechargeResult + orderNo, MY_VOLLEY_TAG, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                //判断stutes code
                if (responseBody.getCode() == 0) {
                    String jsonResult = null;
                    try {
                        // The data is parsed as a plain string; a parse failure is logged and
                        // leaves jsonResult null, which falls through to the no-result view. For
                        // example, "1" shows success, while "0" or any other value shows no
                        // result.
                        jsonResult = new Gson().fromJson(responseBody.getDataJsonStr(),new TypeToken<String>() {
                        } .getType());
                    } catch (JsonSyntaxException e) {
                        Mlog.e("DiscountMDataFrag",e.getMessage());
                    }
                    if(jsonResult == null){
                        showNoResultView();
                    }else{
                        if(jsonResult.equals("1")){
                            showSuccessView();
                            // The gift check runs only after payment is confirmed.
                            getHasGift();
                        }else {
                            showNoResultView();
                        }
                    }
                } else {
                    showNoResultView();
                }
            }
        });
    }

    private void showNoResultView() {
        progressBar.setVisibility(View.GONE);
        ivResult.setVisibility(View.VISIBLE);
        tvResult.setVisibility(View.VISIBLE);
        ivResult.setImageResource(R.mipmap.ic_no_result);
        tvResult.setText("未查询到支付结果");
        tvRefresh.setVisibility(View.VISIBLE);
    }

    private void showSuccessView() {
        progressBar.setVisibility(View.GONE);
        ivResult.setVisibility(View.VISIBLE);
        tvResult.setVisibility(View.VISIBLE);
        ivResult.setImageResource(R.mipmap.ic_pay_suc);
        tvResult.setText("支付成功");
        // The refresh link is hidden because a confirmed payment needs no further query.
        tvRefresh.setVisibility(View.GONE);
    }

    /**
     * 查询是否有礼品
     */
    private void getHasGift(){
        // A visible progress row means a gift check is already pending, so a second call does not
        // queue a duplicate request.
        if (layoutRedProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        layoutRedProgress.setVisibility(View.VISIBLE);
        // Each call creates a new handler, and onDestroy can clear only the most recent one.
        handler = new Handler(Looper.getMainLooper());
        // The gift request is sent 3000 ms after the success view appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestBody requestBody = new RequestBody();
                // The order number is passed as a named parameter to build the gift URL, not
                // appended to the path.
                Map<String, String> params = new HashMap<>();
                params.put("orderNo", orderNo);
                HttpPush.getInstance().startRequestNew(0, QrRechargeResultActivity.this, requestBody
                        , HttpPush.transToRealGetUrl(QrConstant.ticketGiving, params), MY_VOLLEY_TAG
                        , new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                // The progress row is hidden on every response, whether or not a
                                // gift is found.
                                layoutRedProgress.setVisibility(View.GONE);
                                //判断stutes code
                                if (responseBody.getCode() == 0) {
                                    QrHasGiftBean hasGiftBean = null;
                                    try {
                                        hasGiftBean  = new Gson().fromJson(responseBody.getDataJsonStr(),new TypeToken<QrHasGiftBean>() {
                                        } .getType());
                                    } catch (JsonSyntaxException e) {
                                        Mlog.e("DiscountMDataFrag",e.getMessage());
                                    }
                                    // A null bean from a parse failure hides the banner. Any
                                    // non-null bean shows it with its goods title.
                                    if(hasGiftBean == null){
                                        layoutRedEnvelopes.setVisibility(View.GONE);
                                    }else{
                                        layoutRedEnvelopes.setVisibility(View.VISIBLE);
                                        textGoodsName.setText(hasGiftBean.getGoodsTitle());
                                    }
                                } else {
                                    layoutRedEnvelopes.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }, 3000);
    }
}
