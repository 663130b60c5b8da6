/*
 * Runs the card-writing step of a recharge order. Creating the view shows a write warning;
 * confirming it sets isSureWarning and calls getPrepareMessage, which posts the card's read data
 * to the server and, when AnalyzeServerMessage accepts the reply, builds a WriteCardProgress. A
 * caller then passes an Intent to dealIntent, which starts the write and handles WriteListenner
 * callbacks: server round trips go through get9001, results through commitVersion and
 * commitSuccess, and failures to WriteProgressExceptionActivity through gotoExcept. orderId,
 * rcvTime, cardMessage, stateDailog and writeCardProgress are fields filled by earlier steps and
 * read by later ones.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalveDex.BaseWebActivity;
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.AnalyzeServerMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.ReadCardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.Video.VideoActivityTwo;
import com.rallatia.operationModle.oneCardModle.yikatong.WriteCardProgress;
import com.rallatia.operationModle.oneCardModle.yikatong.WriteListenner;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class WriteFragment extends XBaseFragment {
    CardMessage cardMessage;
    View mView;
    TextView rechargeText;
    TextView rechargeVideo;
    String orderId = "";

    /**
     * Receive time from the prepare reply; commitSuccess slices it as a 14-character
     * YYYYMMDDhhmmss value, and it is also handed to WriteCardProgress and the exception screen.
     */
    String rcvTime = "";

    /**
     * Single dialog passed to every DialogUtil call here and dismissed when server replies arrive,
     * so the warning, progress and continue prompts all share this one instance.
     */
    SweetAlertDialog stateDailog;
    private AnalyzeServerMessage analyzeServerMessage;
    /**
     * Null until a prepare reply is parsed successfully; dealIntent and the get9001 replies both
     * use it.
     */
    WriteCardProgress writeCardProgress;
    /**
     * Set only by the warning dialog's confirm button; dealIntent refuses to write before that.
     */
    boolean isSureWarning = false;

    /**
     * Entry point for a card Intent. Two guards run in order: the warning must be confirmed, then
     * the write data must be ready; each failure shows a toast and returns without starting a
     * write.
     */
    public void dealIntent(Intent intent) {
        if (!isSureWarning) {
            CommonUtil.showToast(getActivity(), "请点击确定");
            return;
        }
        if (writeCardProgress == null) {
            CommonUtil.showToast(getActivity(), "写卡信息未准备");
            return;
        }
        // Most callbacks wrap their work in runOnUiThread, so dialogs and follow-up requests start
        // from the main thread.
        writeCardProgress.startWriteCard(intent, new WriteListenner() {
            @Override
            public void success(final CardMessage cardMessage) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Two separate requests: the device and card record upload, then the
                        // success report whose reply moves the activity to the next page.
                        commitVersion(cardMessage);
                        commitSuccess(cardMessage);
                    }
                });

            }

            @Override
            public void start() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // stateDailog now shows write progress; the commitSuccess reply dismisses
                        // it.
                        DialogUtil.getInstance().showProgress(getActivity(), stateDailog, "写卡中....");
                    }
                });
            }

            @Override
            public void errorCard(CardMessage cardMessage) {
                CommonUtil.showToast(getActivity(), cardMessage.getError_message());
            }

            @Override
            public void get9001Data(final String data, final String ap, final String am, final String ao) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Relays the write process's data to the server; the reply in get9001 is
                        // fed back into writeCardProgress.
                        get9001(data, ap, am, ao);
                    }
                });
            }

            @Override
            public void goOnWrite(boolean isGood, final int num, final CardMessage cardMessage) {
                // isGood chooses between a continue prompt carrying the count num and a final
                // prompt that offers only the exception path.
                if (isGood) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.getInstance().showGoon(getActivity(), stateDailog, num + "", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The first button resets writeCardProgress and closes the
                                    // prompt, keeping the user on this page; the second button
                                    // leaves for the exception screen.
                                    writeCardProgress.resetProgress();
                                    sweetAlertDialog.dismiss();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    gotoExcept(cardMessage);
                                }
                            });
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.getInstance().showOver(getActivity(), stateDailog, num + "", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    gotoExcept(cardMessage);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void breakReadException(final CardMessage cardMessage) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.getInstance().showToComfire(getActivity(), stateDailog, "", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                gotoExcept(cardMessage);
                            }
                        });
                    }
                });
            }

            @Override
            public void writeSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commitSuccessNotRead();
                    }
                });
            }
        });
    }

    /**
     * Hands the order id, rcvTime and the card reported by the failing callback (newCard, not the
     * cardMessage field) to WriteProgressExceptionActivity, then finishes the current activity so
     * it is not left underneath the exception screen.
     */
    private void gotoExcept(CardMessage newCard) {

        Intent intent = new Intent(getActivity(), WriteProgressExceptionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("msgRcvTime", rcvTime);
        intent.putExtra("cardMessage", newCard);
        startActivity(intent);
        getActivity().finish();
    }

    private void commitSuccessNotRead() {
        // Called from writeSuccess; sends only the order id to the reReadCardInfoFailed_ endpoint
        // and does nothing with the reply.
        RequestBody body = new RequestBody();
        body.setParam("orderId", orderId);
        body.setPrintResult(true);
        body.setPrintRequest(true);

        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.reReadCardInfoFailed_, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {

            }
        });
    }

    //提交成功
    private void commitSuccess(final CardMessage cardMessage) {
        RequestBody body = new RequestBody();
        body.setParam("orderId", orderId);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        // Card values are reported as CardMessage supplies them: hex getters for wallet amount,
        // serial number, trade amount and date, and cent values for the balance after recharge and
        // the recharge amount.
        body.setParam("eWalletAmount", cardMessage.getRecharge_Electronic_wallet_money_Hex());
        body.setParam("tradeSerialNumber", cardMessage.getRecharge_serial_number_Hex());
        body.setParam("eWalletTradeAmount", cardMessage.getRecharge_money_Hex());
        body.setParam("tradeType", cardMessage.getRecharge_type());
        body.setParam("terminalNumber", cardMessage.getRecharge_Terminal_number());
        body.setParam("tradeDate", cardMessage.getRecharge_datetime_Hex());
        body.setParam("tac", cardMessage.getRecharge_TAC());
        body.setParam("rechargeAfterAmount", cardMessage.getMoneyUnitCents());
        body.setParam("rechargeAmount", cardMessage.getRecharge_moneyUnitCents());
        // rcvTime is reshaped from YYYYMMDDhhmmss to YYYY-MM-DD hh:mm:ss: the first eight
        // characters split 4/2/2 into the date and the remaining six split 2/2/2 into the time.
        String tempDate = rcvTime.substring(0, 8);
        String tempTime = rcvTime.substring(8);
        body.setParam("msgRcvTime", tempDate.substring(0, 4) + "-" + tempDate.substring(4, 6) + "-" + tempDate.substring(6) + " " + tempTime.substring(0, 2) + ":" + tempTime.substring(2, 4) + ":" + tempTime.substring(4));
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.writeCardSuccess_, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Closes the progress dialog opened by the start callback, whatever the reply
                // says.
                stateDailog.dismiss();
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Only code 1 with type "1" advances; the cast requires the host to be
                    // OneCardprogressActivity, and page 3 receives the written card and the order
                    // id.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        ((OneCardprogressActivity) getActivity()).showFragment(3, cardMessage, orderId);
                    }
                }
            }
        });
    }

    // 卡片版本上报//写卡记录上传
    private void commitVersion(final CardMessage cardMessage) {
        // Uploads a write record: user id, card number and id, manufacturer plus model, Android
        // release, card type and classify; the reply is only logged.
        RequestBody body = new RequestBody();
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("cardNumber", cardMessage.getCard_number());
        body.setParam("cardId", cardMessage.getCard_Id());
        body.setParam("phoneType", Build.MANUFACTURER + " " + Build.MODEL);
        body.setParam("andriodVersion", Build.VERSION.RELEASE);
        body.setParam("cardType", cardMessage.getCard_type());
        body.setParam("cardClassify", cardMessage.getType() + "");
        body.setPrintRequest(true);
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.ecardWriteRecordUpload, body1 -> {
            Mlog.d("ssss", body1.getMsg() + "\r" + body1.getCode());
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView runs only on the first inflate, so the warning dialog and the parser are
        // created once per fragment. The dialog instance is recreated after onDestroyView drops it.
        if (null == mView) {
            mView = inflater.inflate(R.layout.scan_layout, container, false);
            initView(mView);
        }
        if (stateDailog == null) {
            stateDailog = new SweetAlertDialog(getActivity());
        }
        // The cached view may still belong to an earlier container; a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        Bundle bundle = getArguments();
        // Both keys are optional; a missing key keeps the current value, but getPrepareMessage
        // later reads cardMessage, so a card is expected here.
        if (bundle.containsKey("cardMessage")) {
            cardMessage = (CardMessage) bundle.getSerializable("cardMessage");
        }
        if (bundle.containsKey("orderId")) {
            orderId = bundle.getString("orderId");
        }
        // Runs on every view creation and replaces the previous click listeners on the cached
        // views.
        initEvent();
        return mView;
    }


    //获取服务器解析写卡信息的三要素
    public void getPrepareMessage() {
        // Sends the read card content, consumption and recharge records, classify and balance with
        // the order id to the receivedata endpoint.
        RequestBody body = new RequestBody();
        body.setParam("orderId", orderId);//订单ID
        body.setParam("cardInfo", cardMessage.getRequest_Message());//读取的二进制内容
        body.setParam("consumptionRecord", cardMessage.getRecords_of_consumption());
        body.setParam("payRecord", cardMessage.getRecharge_record());
        body.setParam("cardClassify", cardMessage.getType());
        body.setParam("balance", cardMessage.getMoneyUnitCents());
        // The fragment shows its own progress in stateDailog, so the request's own progress option
        // is turned off; the reply dismisses the dialog before any branch runs.
        DialogUtil.getInstance().showProgress(getActivity(), stateDailog, "正在准备写卡内容...");
        body.setShowProgress(false);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.receivedata, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                stateDailog.dismiss();
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").equals("1")) {
                        Map data = (Map) map.get("data");
                        // 获取到写卡信息
                        rcvTime = data.get("rcvTime").toString();
                        String my_cardInnerNumber = data.get("cardInnerNumber").toString();
                        String my_orderInfo = data.get("wirteOrder").toString();
                        int my_cardClassify = Integer.parseInt(data.get("cardClassify").toString());
                        boolean isGood = analyzeServerMessage.SetAnalyzeMessage(my_cardClassify, my_cardInnerNumber, my_orderInfo);

                        // When analysis fails, writeCardProgress keeps its earlier value (null on
                        // the first try), so dealIntent keeps showing the not-ready toast.
                        if (isGood) {
                            ReadCardMessage temReadCardMessage = analyzeServerMessage.getM_pReadCardMessage();
                            writeCardProgress = new WriteCardProgress(getActivity(), temReadCardMessage, cardMessage, orderId, my_orderInfo,rcvTime);
                        }
                    } else if (map.containsKey("type") && map.get("type").equals("2")) {
                        // Type "2" shows the server message in ShowServerReturnActivity and
                        // finishes this activity.
                        String since = responseBody.getMsg();
                        Intent intent = new Intent(getActivity(), ShowServerReturnActivity.class);
                        intent.putExtra("content", since);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (!TextUtils.isEmpty(responseBody.getMsg())) {
                        CommonUtil.showToast(getActivity(), responseBody.getMsg());
                    }
                } else if (responseBody.getCode() == -10) {
                    DialogUtil.getInstance().showRestart(getActivity(), stateDailog, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getPrepareMessage();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Forwards one data exchange from the write process with the order id. A code 1 reply with
     * type "1" passes its data string back through setData; every other reply calls setDataNoNet,
     * so each reply leads to exactly one of the two calls.
     */
    public void get9001(final String data, String ap, String am, String ao) {
        RequestBody body = new RequestBody();
        body.setShowProgress(false);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setParam("orderId", orderId);//订单ID
        body.setParam("data", data);
        body.setParam("ap", ap);
        body.setParam("am", am);
        body.setParam("ao", ao);

        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.sendDataToServer_, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").equals("1")) {
                        String mdata = map.get("data").toString();
                        writeCardProgress.setData(mdata);
                    } else {
                        writeCardProgress.setDataNoNet();
                    }

                } else {
                    writeCardProgress.setDataNoNet();
                }

            }
        });

    }

    /**
     * Runs only on the first inflate. It binds the two help links, creates the dialog and the
     * parser, and shows the write warning, whose confirm button is the only place that sets
     * isSureWarning and starts getPrepareMessage.
     */
    protected void initView(View mView) {

        rechargeText = mView.findViewById(R.id.recharge_text);
        rechargeVideo = mView.findViewById(R.id.recharge_video);

        stateDailog = new SweetAlertDialog(getActivity());
        analyzeServerMessage = new AnalyzeServerMessage();

        DialogUtil.getInstance().showWriteWaning(getActivity(), stateDailog, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //确认
                sweetAlertDialog.dismiss();
                isSureWarning = true;
                getPrepareMessage();
            }
        });

        super.initView();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the reference is dropped so an open prompt does not stay
        // on screen after the view is gone; onCreateView creates a new dialog when the view
        // returns.
        super.onDestroyView();
        if (stateDailog != null) {
            stateDailog.dismiss();
        }
        stateDailog = null;
    }

    private void initEvent() {


        // Opens the recharge explanation page in BaseWebActivity, passing its address through the
        // url extra.
        rechargeText.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), BaseWebActivity.class);
            intent.putExtra("url", Constants.Recharge_explain);
            startActivity(intent);
        });

        rechargeVideo.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), VideoActivityTwo.class));
        });

    }

}
