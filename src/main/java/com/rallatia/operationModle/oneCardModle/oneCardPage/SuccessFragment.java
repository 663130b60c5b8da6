/*
 * Shows the result of one recharge order. onCreateView reuses or inflates the root view, binds the
 * child views in initView, reads an order id and a serialized CardMessage from the fragment
 * arguments, then calls getData. getData asks the server for that order's recharge record, and its
 * response callback writes status, amounts, card number, payment method, invoice state and times
 * into the bound views. The action button is hidden on each accepted reply and shown again only
 * for the statuses that offer a follow-up step.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rendaTro.AmountUtils;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class SuccessFragment extends XBaseFragment {
    /**
     * Root view kept across view recreation, so the same inflated layout and its bound children
     * are returned each time onCreateView runs.
     */
    View mView;
    TextView state;
    TextView money;
    TextView ordernum;
    TextView cardnum;
    TextView payType;
    TextView beforeMoney;
    TextView afterMoney;
    TextView paymoney;
    TextView refactmoney;
    TextView invoiceState;
    TextView createTime;
    TextView finishTime;
    Button button;
    CardMessage cardMessage;
    /**
     * Starts as an empty string, so the request still sends an orderId parameter when the
     * arguments lack that key.
     */
    String orderId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation happens only on the first call; later calls reuse the cached hierarchy and the
        // values it already shows.
        if (null == mView) {
            mView = inflater.inflate(R.layout.write_success_layout, container, false);
        }
        // The cached view may still be attached to the container of an earlier creation; a View
        // can have only one parent, so it is detached here, otherwise the framework would throw
        // IllegalStateException when attaching it again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every call, but because mView is the same object the lookups return the same
        // child views.
        initView();
        Bundle bundle = getArguments();
        // Both argument keys are optional; a missing key leaves the field at its current value
        // (null card, empty order id).
        if (bundle.containsKey("cardMessage")) {
            cardMessage = (CardMessage) bundle.getSerializable("cardMessage");
        }
        if (bundle.containsKey("orderId")) {
            orderId = bundle.getString("orderId");
        }
        // Each view creation sends a new request, so coming back to this fragment refreshes the
        // displayed record.
        getData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        super.initView();
        state = mView.findViewById(R.id.state);
        money = mView.findViewById(R.id.money);
        ordernum = mView.findViewById(R.id.ordernum);
        cardnum = mView.findViewById(R.id.cardnum);
        payType = mView.findViewById(R.id.payType);
        beforeMoney = mView.findViewById(R.id.beforeMoney);
        afterMoney = mView.findViewById(R.id.afterMoney);
        paymoney = mView.findViewById(R.id.paymoney);
        refactmoney = mView.findViewById(R.id.refactmoney);
        invoiceState = mView.findViewById(R.id.invoiceState);
        createTime = mView.findViewById(R.id.createTime);
        finishTime = mView.findViewById(R.id.finishTime);
        button = mView.findViewById(R.id.button);
    }

    private void getData() {

        RequestBody body = new RequestBody();
        body.setParam("orderId", orderId);
        body.setShowProgress(true);
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.getRechargeInfoByOrderId, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Views are filled only when the reply has code 1 and its map carries type "1";
                // any other reply leaves the layout as it was.
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {

                        final Map data = (Map) map.get("data");
                        // Appending "" turns the raw map value into text before parsing, so an
                        // Integer 3 and the string "3" both give status 3.
                        int status = Integer.parseInt(data.get("status") + "");
                        //充值状态
                        button.setVisibility(View.GONE);
                        // The button was hidden just above; only statuses 1, 2, 3 and 5 make it
                        // visible again, so 4, 6, 7, 8 and any unknown status leave it gone.
                        if (status == 1) {
                            state.setText("已支付");
                            button.setVisibility(View.VISIBLE);
                            button.setText("退款");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        } else if (status == 2) {
                            state.setText("待验证");
                            button.setVisibility(View.VISIBLE);
                            button.setText("去验证");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        } else if (status == 3) {
                            state.setText("充值成功");
                            button.setVisibility(View.VISIBLE);
                            button.setText("完成");
                            // For status 3 the button closes the hosting activity, ending the
                            // recharge flow.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().finish();
                                }
                            });
                        } else if (status == 4) {
                            state.setText("已退款");
                        } else if (status == 5) {
                            state.setText("线上已验证可退");
                            button.setVisibility(View.VISIBLE);
                            button.setText("退款");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        } else if (status == 6) {
                            state.setText("线下可退");
                        } else if (status == 7) {
                            state.setText("待人工处理");
                        } else if (status == 8) {
                            state.setText("人工处理失败");
                        }

                        // rechargeAmount goes through AmountUtils.changeF2Y and is read again
                        // below for the credited-amount line, so both views show the same figure.
                        money.setText(AmountUtils.changeF2Y(data.get("rechargeAmount") + "") + "元");
                        ordernum.setText("订单号：" + data.get("orderNumber"));
                        cardnum.setText("卡号：" + data.get("cardNumber"));
                        // Codes 1, 2 and 0 each set a payment label; any other code leaves the
                        // text the layout already had.
                        int payTypeCode = Integer.parseInt(data.get("payType") + "");
                        if (payTypeCode == 1) {
                            payType.setText("支付方式：微信");
                        } else if (payTypeCode == 2) {
                            payType.setText("支付方式：银联");
                        } else if (payTypeCode == 0) {
                            payType.setText("支付方式：支付宝");
                        }
                        beforeMoney.setText("充值前金额：" + AmountUtils.changeF2Y(data.get("rechargeBeforeAmount") + "") + "元");
                        // The after-recharge amount is formatted only when the key exists, its
                        // value is non-null and its text is non-empty; otherwise the label is
                        // shown alone.
                        if (data.containsKey("rechargeAfterAmount") && data.get("rechargeAfterAmount") != null && !TextUtils.isEmpty(data.get("rechargeAfterAmount") + "")) {
                            afterMoney.setText("充值后金额：" + AmountUtils.changeF2Y(data.get("rechargeAfterAmount") + "") + "元");
                        } else {
                            afterMoney.setText("充值后金额：");
                        }

                        paymoney.setText("支付金额：" + AmountUtils.changeF2Y(data.get("amount") + "") + "元");
                        refactmoney.setText("到账金额：" + AmountUtils.changeF2Y(data.get("rechargeAmount") + "") + "元");
                        //发票领取状态 billGetStatus 1已领取
                        if (data.containsKey("billGetStatus") && (data.get("billGetStatus") + "").equals("1")) {
                            invoiceState.setText("发票状态：已经领取");
                        } else {
                            invoiceState.setText("发票状态：未领取");
                        }
                        createTime.setText("支付时间：" + data.get("payTime"));
                        // A null finish time is shown as empty instead of the text "null" that
                        // string concatenation would produce.
                        finishTime.setText("充值完成时间：" + (data.get("rechargeFinishTime") == null ? "" : data.get("rechargeFinishTime")));
                    }
                }
            }
        });
    }

}
