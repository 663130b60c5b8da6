/*
 * Verifies a one-card recharge order by having the user tap the card again and sending the fresh
 * card data to the server. Depending on the reply, the screen either finishes as a successful
 * recharge or offers an online refund. onCreate takes the order id, a message receive time and the
 * earlier CardMessage from the launching intent. onNewIntent receives each NFC tap and passes the
 * new read to swipeCardVerify, and a refund answer leads on to returnMoney. The isComfire flag,
 * shared by these methods, makes later taps do nothing while a verification is in flight or after
 * the server answers it with code 1.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeEven;
import com.rallatia.operationModle.oneCardModle.yikatong.ScanSuccessOrLoseUtil;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WriteProgressExceptionActivity extends OneCardBaseActivity {


    TextView warning;
    String order_id = "";
    String msgRcvTime = "";
    /**
     * Set to true just before the verification request is sent. It is reset only when a
     * verification or refund reply has a code other than 1, so after a code-1 verification reply
     * every further tap is ignored.
     */
    boolean isComfire = false;

    /**
     * The card read before this screen opened; ReadCard takes it as the reference for each new
     * tap.
     */
    CardMessage cardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repost_card_layout);
        warning = findViewById(R.id.warning);
        initTop();
        order_id = getIntent().getStringExtra("orderId");
        // swipeCardVerify later splits this value with substring, so it must be non-null and at
        // least 12 characters long or that call throws.
        msgRcvTime = getIntent().getStringExtra("msgRcvTime");
        cardMessage = (CardMessage) getIntent().getSerializableExtra("cardMessage");

        top_title.setText("验证");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //拦截广播,防止多次验证
        if (isComfire) {
            return;
        }
        // Reads the tapped card against the stored reference card, producing a new CardMessage.
        CardMessage cardMsg = ScanSuccessOrLoseUtil.ReadCard(intent, cardMessage);
        if (!TextUtils.isEmpty(cardMessage.getError_message())) {
            CommonUtil.showToast(this, cardMessage.getError_message());
            return;
        } else {
            swipeCardVerify(cardMsg);
        }
    }


    /**
     * Posts only the order id to the refund endpoint, with a progress indicator shown. On code 1
     * it shows a non-cancelable dialog with the server's message. When the map's type is "1", a
     * RechargeEven is posted on the default EventBus and the OK button closes the screen; any
     * other type just dismisses, leaving the screen open for another attempt. Appending "" turns a
     * missing type value into the text "null" rather than throwing.
     */
    private void returnMoney() {
        RequestBody body = new RequestBody();
        body.setParam("orderId", order_id);
        body.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.refundOnline, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteProgressExceptionActivity.this)
                            .setIcon(R.drawable.common_app_icon)
                            .setMessage(responseBody.getMsg())
                            .setCancelable(false);
                    if (map.containsKey("type") && (map.get("type") + "").equals("1")) {
                        EventBus.getDefault().post(new RechargeEven());
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    } else {
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    builder.show();
                } else {
                    isComfire = false;
                }
            }
        });
    }

    /**
     * The parameter shadows the cardMessage field, so every value sent below comes from the fresh
     * read, not the card passed in the intent. Records, balances, serial, date and TAC are sent as
     * the hex strings CardMessage holds, and the two amounts are sent in cents.
     */
    private void swipeCardVerify(final CardMessage cardMessage) {
        RequestBody body = new RequestBody();
        body.setParam("orderId", order_id);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setParam("lastConsumeRecord", cardMessage.getSuccess_lose_Records_of_consumption());
        body.setParam("lastRechargeRecord", cardMessage.getSuccess_lose_Recharge_record());
        body.setParam("eWalletAmount", cardMessage.getRecharge_Electronic_wallet_money_Hex());
        body.setParam("tradeSerialNumber", cardMessage.getRecharge_serial_number_Hex());
        body.setParam("eWalletTradeAmount", cardMessage.getRecharge_money_Hex());
        body.setParam("tradeType", cardMessage.getRecharge_type());
        body.setParam("terminalNumber", cardMessage.getRecharge_Terminal_number());
        body.setParam("tradeDate", cardMessage.getRecharge_datetime_Hex());
        body.setParam("tac", cardMessage.getRecharge_TAC());
        body.setParam("rechargeAfterAmount", cardMessage.getMoneyUnitCents());
        body.setParam("rechargeAmount", cardMessage.getRecharge_moneyUnitCents());
        // The first 8 characters are treated as the date and the rest as the time. For example,
        // "11112233445566" becomes "1111-22-33 44:55:66".
        String date = msgRcvTime.substring(0, 8);
        String time = msgRcvTime.substring(8);
        date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
        body.setParam("msgRcvTime", date + " " + time);
        body.setShowProgress(true);
        // Set before the request goes out, so taps that arrive while it is pending are dropped in
        // onNewIntent.
        isComfire = true;
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.swipeCardTimely, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteProgressExceptionActivity.this);
                    builder.setMessage(responseBody.getMsg());
                    Map getmap = responseBody.getMap();
                    // Type "2" means the server offers a refund; toString throws if the map holds
                    // the key with a null value.
                    if (getmap.containsKey("type") && getmap.get("type").toString().equals("2")) {
                        builder.setCancelable(false);
                        builder.setPositiveButton("退款", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                returnMoney();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                                // Only the first back-key event is consumed. Together with
                                // setCancelable(false), this leaves the refund button as the only
                                // way out of the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                                    return true;

                                } else {

                                    return false; //默认返回 false

                                }
                            }
                        });
                    } else if (getmap.containsKey("type") && getmap.get("type").toString().equals("1")) {
                        // Type "1" is the success case: its OK button dismisses the dialog and
                        // finishes the screen.
                        builder.setTitle("充值成功");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                                    return true;

                                } else {

                                    return false; //默认返回 false

                                }
                            }
                        });
                    }
                    // For any other type, or no type at all, the dialog shows only the message
                    // with no button and stays cancelable by default.
                    builder.show();
                } else {
                    isComfire = false;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation, warning that leaving interrupts the recharge. OK finishes
        // the screen, and returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setMessage("一卡通充值中,返回会导致充值中断,是否确定返回?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
