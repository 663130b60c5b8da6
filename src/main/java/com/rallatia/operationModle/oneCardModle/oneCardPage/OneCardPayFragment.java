/*
 * Shows a card's details and lets the user recharge it: it loads the available denominations from
 * the server, pays for one, then checks the payment result. onCreateView reads the CardMessage
 * from the arguments and fills the labels. getData then fetches the denominations, and
 * adaptationPayItem builds one radio button for each. gotoPay submits a recharge order built from
 * the checked amount and payment method, stores the returned orderId, and hands the payment string
 * to PayManager. checkResult queries that orderId, either from the pay button or from dealIntent.
 * On success it hands the card and order to the host activity; otherwise the user can repay or
 * reset the selection. The fields cardMessage, radioButtons, orderId and discountString carry
 * state between these steps.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalveDex.LineFeedRadioGroup;
import com.rendaTro.AmountUtils;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.PayData;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONException;

public class OneCardPayFragment extends XBaseFragment {
    TextView cardType;
    TextView cardNum;
    TextView balance;
    TextView year;
    TextView discountDescription;
    RadioButton wechat;
    RadioButton alipay;
    LineFeedRadioGroup payGroup;
    TextView gotoPayRule;
    TextView singDescribe;
    TextView paydetail;
    TextView surePay;
    LinearLayout moneyGroupContent;
    SweetAlertDialog alertDialog;
    View mView;

    /**
     * Comes from the "cardMessage" argument and is read later by the selection listener, gotoPay
     * and checkResult.
     */
    CardMessage cardMessage;
    /**
     * Stays null until the denomination response has been rendered, and gotoPay treats null as
     * "amounts not loaded".
     */
    List<RadioButton> radioButtons;
    /**
     * Empty until saveRechargeOrder answers. Both choices in the repay dialog clear it again.
     */
    String orderId = "";
    /**
     * Discount content of the currently selected denomination, opened in WebShowActivity by the
     * pay-rule link.
     */
    String discountString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. The dialog is released with the view,
        // so it is created again whenever it is missing.
        if (mView == null) {
            mView = inflater.inflate(R.layout.one_card_pay_layout, container, false);
        }
        if (alertDialog == null) {
            alertDialog = new SweetAlertDialog(getActivity());
        }
        // A reused view may still be attached to the container of an earlier view, and Android
        // throws if a view with a parent is returned and added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        initView();
        Bundle bundle = getArguments();
        // Arguments must be set for this fragment. Without the "cardMessage" key nothing is
        // loaded, so radioButtons stays null and gotoPay only shows a toast.
        if (bundle.containsKey("cardMessage")) {
            CardMessage cardMessage;
            cardMessage = (CardMessage) bundle.getSerializable("cardMessage");
            this.cardMessage = cardMessage;
            // A null card skips the labels and click listeners, but the denominations are still
            // requested.
            if (cardMessage != null) {
                dealArgment(cardMessage);
            }
            getData();
        }
        return mView;
    }

    @Override
    protected void initView() {
        super.initView();
        cardType = (TextView) mView.findViewById(R.id.card_type);
        cardNum = (TextView) mView.findViewById(R.id.card_num);
        balance = (TextView) mView.findViewById(R.id.balance);
        year = (TextView) mView.findViewById(R.id.year);
        wechat = (RadioButton) mView.findViewById(R.id.wechat);
        alipay = (RadioButton) mView.findViewById(R.id.alipay);
        payGroup = (LineFeedRadioGroup) mView.findViewById(R.id.pay_group);
        paydetail = (TextView) mView.findViewById(R.id.paydetail);
        surePay = (TextView) mView.findViewById(R.id.surePay);
        discountDescription = (TextView) mView.findViewById(R.id.discountDescription);
        moneyGroupContent = (LinearLayout) mView.findViewById(R.id.money_group_content);
        singDescribe = (TextView) mView.findViewById(R.id.singDescribe);
        gotoPayRule = (TextView) mView.findViewById(R.id.goto_pay_rule);
    }

    /**
     * Fills the four card labels and wires the two buttons. The surePay listener set here is
     * swapped for checkResult after an order is saved, and it is put back by the reset branch in
     * checkResult.
     */
    private void dealArgment(final CardMessage cardMessage) {
        cardType.setText("卡类型：" + cardMessage.get_Disp_Type_Name());
        cardNum.setText("卡面号：" + cardMessage.getCard_Disp_Id());
        balance.setText("余额：" + cardMessage.getMoney() + "元");
        year.setText("有效期：" + cardMessage.getTerm_of_validity());
        gotoPayRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                intent.putExtra("content_string", discountString);
                startActivity(intent);
            }
        });
        surePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPay();
            }
        });
    }

    /**
     * Asks the rechargediscount endpoint for this user's denominations and discount text. Other
     * response codes or types leave the amount area empty.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setShowProgress(true);
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.rechargediscount, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Appending "" turns a numeric 1, a string "1" or a null into a string, so the
                    // comparison works whatever type the map holds.
                    if (map.containsKey("type") && (map.get("type") + "").equals("1")) {
                        // Writing the generic map value back to JSON and parsing it again turns it
                        // into a typed PayData object.
                        PayData payData = JSONObject.parseObject(JSONObject.toJSONString(map.get("data")), PayData.class);
                        discountDescription.setText(payData.getDiscountDescription());
                        adaptationPayItem(payData);
                    }

                }
            }
        });

    }

    /**
     * Rebuilds the amount grid from payData and selects the first amount and the alipay button by
     * default.
     */
    private void adaptationPayItem(final PayData payData) {
        // Clears the rows from any earlier load so a repeated response does not add duplicate
        // buttons.
        moneyGroupContent.removeAllViews();
        for (int i = 0; i < payData.getDenominations().size(); i++) {
            PayData.Denominations denominations = payData.getDenominations().get(i);
            LinearLayout item;
            // three denomination buttons per row
            if (i % 3 == 0) {
                item = new LinearLayout(getActivity());
                LineFeedRadioGroup.LayoutParams layoutParams = new LineFeedRadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(layoutParams);
                item.setOrientation(LinearLayout.HORIZONTAL);
                item.setGravity(Gravity.CENTER_VERTICAL);
                // For example, i=0 creates row 0, i=1 and i=2 reuse it, and i=3 creates row 1 at
                // index 3/3=1.
                moneyGroupContent.addView(item, i / 3, layoutParams);
            } else {
                // The last child is always the row opened by the most recent multiple of three.
                item = (LinearLayout) moneyGroupContent.getChildAt(moneyGroupContent.getChildCount() - 1);
            }
            final RadioButton radioButton = new RadioButton(getActivity());
            // The tag carries the denomination object, which gotoPay reads back to build the
            // order.
            radioButton.setTag(payData.getDenominations().get(i));
            // A zero width with weight 1 makes the buttons in a row share its width equally, so a
            // final row with fewer buttons gets wider ones.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen._50dip_xxhdpi), 1);
            int dipx = Constants.dip2px(getContext(), 5f);
            int dipy = Constants.dip2px(getContext(), 8f);
            layoutParams.setMargins(dipx, dipx, dipx, dipx);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_big));
            radioButton.setTextColor(getResources().getColorStateList(R.color.pay_select_text));
            // An empty bitmap drawable hides the standard radio circle, leaving the background
            // selector to show which button is checked.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setBackgroundResource(R.drawable.rdobtn_selecter);
            radioButton.setGravity(Gravity.CENTER);
            String singeMiDiscription = denominations.getSigleDenomiDiscountDescri();
            if (TextUtils.isEmpty(singeMiDiscription)) {
                radioButton.setText(Html.fromHtml(AmountUtils.changeF2Y(denominations.getDenomination() + "")));
            } else {
                radioButton.setText(Html.fromHtml(AmountUtils.changeF2Y(denominations.getDenomination() + "")
                        + "<br/>"
                        + "<small>"
                        + "<font color='#ff0000'>"
                        + singeMiDiscription
                        + "</font>"
                        + "</small>"));
            }
            final int finalI = i;
            radioButton.setId(i);
            // The buttons sit in separate LinearLayouts rather than one radio group, so this
            // listener makes them exclusive by hand. When one becomes checked, every other button
            // in radioButtons is unchecked, and the labels are refreshed from the chosen
            // denomination.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton rChild : radioButtons) {
                            if (rChild != radioButton) {
                                rChild.setChecked(false);
                            } else {
                                // Re-checking the button that is already checked does not change
                                // its state, so the listener does not run again.
                                rChild.setChecked(true);
                                PayData.Denominations select = payData.getDenominations().get(finalI);
                                String incomeMoneyDescri = select.getIncomeMoneyDescri();
                                paydetail.setText(Html.fromHtml(""
                                        + "<font color='#999999'>实际到账：" + AmountUtils.changeF2Y(select.getIncomeMoney() + "") + "元<br/>卡号：" + cardMessage.getCard_Disp_Id()
                                        + "</font>"
                                ));
                                surePay.setText("确认支付\n" + AmountUtils.changeF2Y(select.getPayMoney() + "") + "元");

                                // The pay-rule link is hidden when the selected denomination has
                                // no discount content.
                                discountString = select.getDiscountContent();
                                if(TextUtils.isEmpty(discountString)){
                                    gotoPayRule.setVisibility(View.GONE);
                                }else{
                                    gotoPayRule.setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(incomeMoneyDescri)) {
                                    singDescribe.setText(Html.fromHtml("<font color='#ff3232'>" + AmountUtils.changeF2Y(payData.getDenominations().get(finalI).getPayMoney() + "") + "元  </font>"));
                                } else {
                                    singDescribe.setText(Html.fromHtml("<font color='#ff3232'>" + AmountUtils.changeF2Y(payData.getDenominations().get(finalI).getPayMoney() + "") + "元  </font><small><font color='#999999'>实际到帐：</font><font color='#ff3232'>" + incomeMoneyDescri + "</font></small>"));
                                }
                            }
                        }
                    }
                }
            });
            item.addView(radioButton);

        }
        // This must run before the default check below, because setChecked fires the listener,
        // which loops over radioButtons.
        radioButtons = getAllRadioButton(moneyGroupContent);
        RadioButton defaulRadio = radioButtons.get(0);
        defaulRadio.setChecked(true);
        payGroup.check(alipay.getId());
    }

    /**
     * Collects radio buttons depth-first, so the list follows row-major order and index 0 is the
     * first denomination. Views that are neither buttons nor groups add nothing.
     */
    private List<RadioButton> getAllRadioButton(View view) {
        List<RadioButton> radioButtons = new ArrayList<>();
        if (view instanceof RadioButton) {
            radioButtons.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int n = 0; n < count; n++) {
                View child = viewGroup.getChildAt(n);
                List<RadioButton> cc = getAllRadioButton(child);
                radioButtons.addAll(cc);
            }
        }
        return radioButtons;
    }

    /**
     * An intent carrying a "pay" extra triggers a result query for the stored orderId. Any other
     * intent is ignored.
     */
    public void dealIntent(Intent intent) {
        if (intent.hasExtra("pay")) {
            checkResult();
        }
    }

    /**
     * The checks run in a fixed order: amounts loaded, then a payment method chosen, then an
     * amount chosen. Each failure shows a toast and sends nothing.
     */
    private void gotoPay() {
        if (radioButtons == null) {
            CommonUtil.showToast(getActivity(), "支付金额加载失败");
            return;
        }
        if (payGroup.getCheckedRadioButtonId() == -1) {
            CommonUtil.showToast(getActivity(), "请选择支付方式");
            return;
        }
        RadioButton selectRD = null;
        // The loop keeps the last checked button, and the manual exclusion allows at most one.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.isChecked()) {
                selectRD = radioButton;
            }
        }
        if (selectRD == null) {
            CommonUtil.showToast(getActivity(), "请选择支付金额");
            return;
        }

        PayData.Denominations select = (PayData.Denominations) selectRD.getTag();
        int moneyInt = select.getDenomination();
        int payMoney = select.getPayMoney();
        int incomeMoney = select.getIncomeMoney();
        // If neither known button is checked, payType stays -1, and the response handler below
        // starts no payment.
        int payType = -1;
        if (payGroup.getCheckedRadioButtonId() == wechat.getId()) {
            payType = 1;
        } else if (payGroup.getCheckedRadioButtonId() == alipay.getId()) {
            payType = 0;
        }
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());

        requestBody.setParam("cardNumber", cardMessage.getCard_Disp_Id());
        requestBody.setParam("cardInnerNumber", cardMessage.getCard_number());
        requestBody.setParam("payType", payType);
        requestBody.setShowProgress(false);
        requestBody.setParam("denomination", moneyInt);
        requestBody.setParam("amount", payMoney);
        requestBody.setParam("rechargeAmount", incomeMoney);
        // Sends the card's balance before the recharge and leaves the after-recharge amount empty.
        requestBody.setParam("rechargeBeforeAmount", cardMessage.getMoneyUnitCents());
        requestBody.setParam("rechargeAfterAmount", "");
        requestBody.setParam("discountCode", select.getDiscountNo());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        // The request's own progress display is turned off above, so this dialog is the only
        // indicator and is dismissed at the start of the response.
        DialogUtil.getInstance().showProgress(getActivity(), alertDialog, "支付中");
        requestBody.setPrintRequest(true);
        final int finalPaytype = payType;
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.saveRechargeOrder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Any code-1 response switches the pay button into verify mode, even when the type
                // check below fails.
                if (responseBody.getCode() == 1) {
                    surePay.setText("支付异常验证");
                    surePay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkResult();
                        }
                    });
                    Map resultmap = responseBody.getMap();
                    if (resultmap.containsKey("type") && resultmap.get("type").toString().equals("1")) {
                        Map result = (Map) resultmap.get("data");
                        // Stored so checkResult and the host activity can refer to this order.
                        OneCardPayFragment.this.orderId = result.get("orderId").toString();
                        // For payType 0 only the "info" field of the returned JSON string is
                        // passed on. For payType 1 the whole JSON object is passed. A parse
                        // failure is only printed, so no payment starts and the button stays in
                        // verify mode.
                        if (finalPaytype == 0) {
                            String payInfo = result.get("data").toString();
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(payInfo);
                                String sign = String.valueOf(jsonObject.get("info"));
                                PayManager.getInstance().startPay(getActivity(), PayModel.AliPay, sign, 5);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (finalPaytype == 1) {
                            String payInfo = (String) result.get("data");
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(payInfo);
                                PayManager.getInstance().startPay(getActivity(), PayModel.WeChat, jsonObject.toString(), 5);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CommonUtil.showToast(getActivity(), responseBody.getMsg());
                    }


                }
            }
        });
    }

    /**
     * Queries payQueryNew with the stored orderId. On a confirmed result it records the
     * rechargeAmount on the card and asks the host activity to show fragment 2, so the host must
     * be a OneCardprogressActivity. Any other type opens the repay dialog.
     */
    private void checkResult() {
        DialogUtil.getInstance().showProgress(getActivity(), alertDialog, "查询支付结果");
        RequestBody requestBody = new RequestBody();
        requestBody.setShowProgress(false);
        requestBody.setParam("orderId", orderId);
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.payQueryNew, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        alertDialog.dismiss();
                        String rechargeAmount = map.get("rechargeAmount").toString();
                        Log.e("rechargeAmount", rechargeAmount);
                        // Integer.parseInt throws a NumberFormatException if rechargeAmount is not
                        // a whole number.
                        cardMessage.setRequest_Message(Integer.parseInt(rechargeAmount));
                        ((OneCardprogressActivity) getActivity()).showFragment(2, cardMessage, orderId);

                    } else {
                        // The first listener pays again with the current selection under a fresh
                        // order. The second listener restores the normal pay button and resets the
                        // selection.
                        DialogUtil.getInstance().showRepay(getActivity(), alertDialog, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                orderId = "";
                                gotoPay();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                surePay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoPay();
                                    }
                                });
                                // Every button is unchecked first so that re-checking the first
                                // one later really changes its state, fires the listener and
                                // refreshes the labels.
                                for (RadioButton radioButton : radioButtons) {
                                    radioButton.setChecked(false);
                                }
                                paydetail.setText("");
                                surePay.setText("确认支付");
                                orderId = "";
                                payGroup.check(alipay.getId());
                                radioButtons.get(0).setChecked(true);
                            }
                        });
                    }
                } else {
                    // A failed query only closes the dialog, and the pay button stays in verify
                    // mode so the user can query again.
                    alertDialog.dismiss();
                }

            }
        });
    }

    /**
     * The dialog is released with the view, and onCreateView creates a new one the next time the
     * view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }
}
