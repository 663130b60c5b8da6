/*
 * Runs the card-recharge write for one paid order: the launching intent supplies the card and
 * order data, getorder fetches the write commands from the server, and NFC foreground dispatch
 * sends each tap of the card to onNewIntent. WriteReadCpuCard runs on a worker thread and sends
 * the stored commands to the card over IsoDep. At commands with act 18 or 33 it passes the card's
 * reply to the server through handler and lineData, then polls isPass until the server's next
 * command arrives in data. The outcome is posted as a code to viewHander, which reconfigures the
 * one shared alertDialog. Refunds go through returnResultBy21, which the returned and allowReturn
 * flags guard, and every command and reply is mirrored into a per-order text file.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * writeCardSuccess acts as the tap gate: 0 lets the next tap start a write, -1 means a run is
 * active or has failed and waits for a dialog button to reset it, 1 means every command completed,
 * and 2 means no further attempt is allowed.
 */
public class ReadCardActivity extends XBaseActivity {
    //没有接收到写卡命令
    static int ERROR_NO_WRITE = 3;
    //写卡成功
    static int SUCCESS = 1;
    //退款
    static int RETURN = 2;
    //写卡成功，但多次读取充值信息失败，交易结束
    static int ERROR_ALMOST_FAIL = 4;
    //写卡成功，读取卡片信息失败，可以重新贴卡
    static int ERROR_FAIL_CAN_READ = 5;
    //写卡失败，可以重新去写卡
    static int ERROR_FAIL_CAN_CONTINUE = 6;
    //写卡失败，已执行过联机命令，可以重新写卡
    static int ERROR_FAIL_CAN_CONTINUE_OUT_LINE = 7;
    //写卡失败，无法再写卡
    static int ERROR_FAIL_NO_CONTINUE = 8;
    //写卡失败，已执行过联机命令，无法再写卡
    static int ERROR_FAIL_NO_CONTINUE_OUT_LINE = 9;
    //中途切换了一卡通
    static int ERROR_CHANGE_CARD = 10;
    /**
     * Code posted before the card is connected, so the progress dialog is visible for the whole
     * command exchange.
     */
    static int PROGRESS = 0;
    /**
     * Passed to enableForegroundDispatch; each inner array is its own entry, so a tag offering any
     * one of these five technologies is dispatched to this activity.
     */
    public static String[][] TECHLISTS;
    /**
     * A single tech-discovered filter with a wildcard MIME type, used together with TECHLISTS.
     */
    public static IntentFilter[] FILTERS;
    SweetAlertDialog alertDialog;
    AnalyzeServerMessage analyzeServerMessage;
    CardMessage card;
    Animation enterAnimation;
    /**
     * Swapped to the brushagain image when a retryable write failure asks the user to tap the card
     * again.
     */
    ImageView message;
    private Tag tagFromIntent;

    static {
        try {
            TECHLISTS = new String[][]{{IsoDep.class.getName()},{NfcV.class.getName()},{NfcF.class.getName()},{NfcA.class.getName()},{NfcB.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter("android.nfc.action.TECH_DISCOVERED","*/*")};
        } catch (Exception e) {
        }


    }

    String cardNumber = "";
    String cardId = "";
    String cardInfo = "";
    String consumptionRecord = "";
    String payRecord = "";
    int cardClassify = 0;
    String balance = "";
    String payMoney = "";
    /**
     * cardCsn from the receiveData response; together with writeOrder and writeCardClassify it is
     * handed to SetAnalyzeMessage to build the command list.
     */
    String writeCard = "";
    /**
     * The server's command payload, also written into the header line of the per-order log file.
     */
    String writeOrder = "";
    String orderNumber = "";
    /**
     * payType from the intent; it is sent with the order, refund, write-result and online-command
     * requests.
     */
    int payTape = 0;
    int writeCardClassify = 0;
    /**
     * Stays null until getorder's response parses successfully; until then a tap only shows a
     * toast and leaves writeCardSuccess at 0, so a later tap can still try.
     */
    ReadCardMessage m_pReadCardMessage = null;
    private NfcAdapter nfcAdapter = null;
    private PendingIntent pi = null;
    /**
     * Collects the fields parsed from card replies by recharge_success_readCpuCard; the success
     * dialog and commitResult read from it.
     */
    CardMessage cardMessage = new CardMessage();
    private boolean isNFC_support = false;
    /**
     * Handshake between the worker and lineData's callback: 0 while a card reply is being sent, 1
     * once data holds the server's answer, 2 after a failed request or onDestroy. It is volatile
     * because the polling worker thread reads it while other code writes it.
     */
    private volatile int isPass = 0;
    /**
     * Server answer to an online request; the worker parses it into the next card command with
     * SetAnalyzeMessageAct12.
     */
    String data = "";
    /**
     * -1 before commands arrive, 0 once they are loaded, 1 once a server-supplied command has been
     * sent to the card, 2 after success. Only 0 still allows the back key to trigger a refund, and
     * 1 replaces refund buttons with a go-home or counter-handling choice.
     */
    int case_int = -1;
    /**
     * Set once a refund was requested or the server answered ret 2; after that taps are refused
     * and returnResultBy21 only navigates home.
     */
    boolean returned = false;
    /**
     * False while a refund request is outstanding, so a second refund click only shows a toast.
     */
    boolean allowReturn = true;
    int write_card_number_bf = 0;
    /**
     * Retries granted through the continue buttons; compared with max_num both for the
     * remaining-count text and for the retry decision.
     */
    int write_card_number = 0;
    int writeCardSuccess = 0;
    /**
     * Server receive time as a digit string; commitResult reformats it, so it must hold at least
     * 14 characters in the order year, month, day, hour, minute, second.
     */
    String rcvTime = "";
    /**
     * Index of the stored command whose server follow-up succeeded; a later run resumes at the
     * index after it.
     */
    int write_card_ml_21_n = 0;
    /**
     * Becomes 1 once a server command whose act is not 18 or 33 succeeds; from then on failures
     * are counted in write_read_card_ml_21_Success instead of write_card_number.
     */
    int is_write_card_ml_21 = 0;
    /**
     * Failed runs after is_write_card_ml_21 became 1; a failed run that leaves this count at 3 or
     * more ends with ERROR_ALMOST_FAIL.
     */
    int write_read_card_ml_21_Success = 0;
    /**
     * Log key reached when the server command succeeded; a resumed run restarts numbering here so
     * its entries overwrite the later ones.
     */
    int m_runml_num_bf = 0;
    /**
     * Upper bound for write_card_number; the failure dialogs show max_num minus write_card_number
     * as the tries left.
     */
    int max_num = 4;
    /**
     * Log entries keyed by consecutive integers from 0; SavedChipToTextByMap writes them back in
     * key order.
     */
    HashMap<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Constructed during activity construction, so it is bound to the main looper and lineData
     * runs on the main thread even though the worker sends the messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            MessageBean bean = new MessageBean();
            bean.setArg1(msg.arg1);
            bean.setWhat(msg.what);
            lineData(bean);

        }

    };
    /**
     * Receives the result codes from the worker thread and shows the matching dialog on the main
     * thread.
     */
    Handler viewHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showPromptDialog(msg);
        }
    };

    /**
     * Only message what 1 is handled: arg1 is the index of the order whose card reply, stored as
     * its send message, is forwarded together with that order's ap, am and ao strings and the
     * payment details.
     */
    private void lineData(final MessageBean message) {
        if (message.getWhat() == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", m_pReadCardMessage.getReadCardOrder(message.getArg1()).getSendMessage());
            map.put("ap", m_pReadCardMessage.getReadCardOrder(message.getArg1()).getCmdIp_AddressIpString());
            map.put("am", m_pReadCardMessage.getReadCardOrder(message.getArg1()).getCmdIp_AddressMaskString());
            map.put("ao", m_pReadCardMessage.getReadCardOrder(message.getArg1()).getCmdIp_AddressPortDispString());

            map.put("payType", payTape + "");
            map.put("outTradeNo", orderNumber);
            map.put("totalAmount", payMoney);
            map.put("refundAmount", payMoney);
            map.put("userId", TokenSavemanager.userId());
            RequestUtil.threadRun(this, WebUtil.ip + Constants.sendDataToServer, map, new ResponseListener() {
                @Override
                public void onResponse(Map<String, Object> response_map) {
                    // ret 1 stores the next command and sets isPass to 1, which releases the
                    // worker's polling loop.
                    if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                        data = response_map.get("data").toString();
                        isPass = 1;
                    } else {
                        // Setting isPass to 2 does not end the worker's wait; that loop only stops
                        // on isPass 1, on returned or once the activity is destroyed. Without a
                        // ret of 2, the retry dialog calls lineData again with the same bean while
                        // the worker keeps sleeping.
                        isPass = 2;
                        if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("2")) {
                            returned = true;
                            showReturn(response_map.get("message").toString());
                        } else {
                            showRestart(message, "网络连接失败，请连接网络后点击继续。", 2);
                        }

                    }
                }
            });
        }
    }

    /**
     * Maps each result code from the worker to a configuration of the shared dialog; the RETURN
     * code has an empty branch and shows nothing.
     */
    public void showPromptDialog(Message message) {

        if (message.what == SUCCESS) {
            // Setting case_int to 2 keeps goBackReturn from issuing a refund after a completed
            // recharge.
            case_int=2;
            showSuccess("<font color='#006B41'><big><big>充值成功</big></big></font><br/><br/>余额" + cardMessage.getMoney() + "元<br/>充值金额:" + cardMessage.getRecharge_money() + "元<br/>充值类型:" + cardMessage.getRecharge_type() + "<br/>充值终端编号:" + cardMessage.getRecharge_Terminal_number() + "<br/>充值时间:" + cardMessage.getRecharge_datetime());

        } else if (message.what == RETURN) {

        } else if (message.what == ERROR_NO_WRITE) {
            // Once a server command has run on the card, no refund is offered and confirming only
            // opens MainActivity.
            if (is_write_card_ml_21 == 1 || case_int == 1) {
                //网络可能不正常
                showWriteError(false, Html.fromHtml("通讯失败"), "确定", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }, null, null);

            } else {
                // Before any online command, the only choice is a refund with status 2, the same
                // status the other dialog refund buttons send.
                showWriteError(false, Html.fromHtml("通讯失败"), "放弃充值并退款", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        returnResultBy21(2);

                    }
                }, null, null);
            }

        } else if (message.what == PROGRESS) {
            showWriteStart("开始写卡,请不要将一卡通离开手机");
        } else if (message.what == ERROR_ALMOST_FAIL) {
            // writeCardSuccess becomes 2 before leaving, so onNewIntent ignores any further tap.
            showWriteError(false, Html.fromHtml("写卡成功，读取充值信息失败，交易结束 "), "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    writeCardSuccess = 2;
                    Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, null, null);
        } else if (message.what == ERROR_FAIL_CAN_READ) {
            // Resetting writeCardSuccess to 0 re-arms the tap without touching write_card_number;
            // in this phase retries are limited by write_read_card_ml_21_Success instead.
            showWriteError(false, Html.fromHtml("写卡成功，读取卡片信息失败，请重新贴卡 "), "重新贴卡", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    writeCardSuccess = 0;

                }
            }, null, null);

        } else if (message.what == ERROR_FAIL_CAN_CONTINUE) {
            // The remaining count is max_num minus write_card_number, for example 4 minus 1 gives
            // 3; pressing continue re-arms the tap and uses up one retry.
            showWriteError(false, Html.fromHtml("请移开卡片，重新贴卡，您的写卡次数剩余<font color='#0098ff'>" + (max_num - write_card_number) + "次</font>！"), "继续充值", new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    writeCardSuccess = 0;
                    write_card_number++;
                }
            }, "放弃充值并退款", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    returnResultBy21(2);
                }
            });
            this.message.setImageResource(R.drawable.brushagain);

        } else if (message.what == ERROR_FAIL_CAN_CONTINUE_OUT_LINE) {
            // Variant for a failure after an online command: the warn line is shown and the second
            // button reports the order through reReadCardInfoFailed instead of refunding.
            showWriteError(true, Html.fromHtml("请移开卡片，重新贴卡，您的写卡次数剩余<font color='#0098ff'>" + (max_num - write_card_number) + "次</font>！"), "继续充值", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    writeCardSuccess = 0;
                    write_card_number++;
                }
            }, "柜台处理", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    reReadCardInfoFailed();
                    Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

        } else if (message.what == ERROR_FAIL_NO_CONTINUE) {
            // No retries are left, so refund with status 2 is the only action.
            showWriteError(false, Html.fromHtml("<font color='#0098ff'><big>写卡失败</big></font><br/>"), "放弃充值并退款", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    returnResultBy21(2);
                }
            }, null, null);

        } else if (message.what == ERROR_FAIL_NO_CONTINUE_OUT_LINE) {
            // Out of retries after an online command: it reports the order and goes home, no
            // refund is offered.
            showWriteError(true, Html.fromHtml("<font color='#0098ff'><big>写卡失败</big></font><br/>"), "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    reReadCardInfoFailed();
                    Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            },null,null);

        } else if (message.what == ERROR_CHANGE_CARD) {
            // Continue resets writeCardSuccess to 0 without counting a retry, because no command
            // was sent to the wrong card.
            showWriteError(false, Html.fromHtml("<font color='#0098ff'><big>请不要中途切换一卡通</big></font><br/>"), "继续充值", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    writeCardSuccess = 0;
                }
            }, "放弃充值并退款", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                returnResultBy21(2);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The intent extras are read before super.onCreate runs, so they are already set when the
        // base class initialises.
        setContentView(R.layout.read_card);
        cardClassify = getIntent().getIntExtra("cardClassify", 0);
        cardId = getIntent().getStringExtra("cardId");
        cardInfo = getIntent().getStringExtra("cardInfo");
        consumptionRecord = getIntent().getStringExtra("consumptionRecord");
        payRecord = getIntent().getStringExtra("payRecord");
        cardNumber = getIntent().getStringExtra("cardNumber");
        payMoney = getIntent().getStringExtra("payMoney");
        balance = getIntent().getStringExtra("balance");
        payTape = getIntent().getIntExtra("payType", 0);
        card = (CardMessage) getIntent().getSerializableExtra("card");
        orderNumber = getIntent().getStringExtra("orderNumber");
        analyzeServerMessage = new AnalyzeServerMessage();
        // These three counters start at 0 for each new instance, which starts the post-online
        // phase counting afresh.
        this.write_card_ml_21_n = 0;
        this.is_write_card_ml_21 = 0;
        this.write_read_card_ml_21_Success = 0;
        cardMessage.init();
        super.onCreate(savedInstanceState);
        // NFC setup runs before init, so isNFC_support is known before getorder starts the order
        // request.
        initNFCData();
        init();
    }

    /**
     * A refund with status 1 is sent only when commands are loaded (case_int 0) and no write has
     * started (writeCardSuccess 0). For example, with case_int still -1 because getorder has not
     * answered, back only opens MainActivity.
     */
    private void goBackReturn() {
        //没写卡，退款
        if (writeCardSuccess == 0 && case_int == 0) {
            returnResultBy21(1);
        } else {
            Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Wires the back and help buttons, starts the card frame animation, prepares the shared dialog
     * and then requests the order.
     */
    private void init() {
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackReturn();
            }
        });
        TextView help = (TextView) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadCardActivity.this, WebShowActivity.class);
                intent.putExtra("url", Constants.Recharge_explain);
                startActivity(intent);
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.duka_imgview);
        imageView.setImageResource(R.drawable.animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.warning_in);
        alertDialog = new SweetAlertDialog(ReadCardActivity.this);
        // Returning true for the first back press consumes it, so the dialog cannot be dismissed
        // with the back key.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        message = (ImageView) findViewById(R.id.message);
        getorder();
    }

    /**
     * Reports the written transaction only when all eight listed fields are non-empty; otherwise
     * it returns without sending anything.
     */
    private void commitResult(CardMessage cardMessage) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cardMessage.getRecharge_Electronic_wallet_money_Hex()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_serial_number_Hex()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_type()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_Terminal_number()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_datetime_Hex()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_TAC()) &&
                !TextUtils.isEmpty(cardMessage.getMoney()) &&
                !TextUtils.isEmpty(cardMessage.getRecharge_money())
                ) {
            //写卡同步
            map.put("userId", TokenSavemanager.userId());
            map.put("eWalletAmount", cardMessage.getRecharge_Electronic_wallet_money_Hex());
            map.put("tradeSerialNumber", cardMessage.getRecharge_serial_number_Hex());
            map.put("eWalletTradeAmount", cardMessage.getRecharge_money_Hex());
            map.put("tradeType", cardMessage.getRecharge_type());
            map.put("terminalNumber", cardMessage.getRecharge_Terminal_number());
            map.put("tradeDate", cardMessage.getRecharge_datetime_Hex());
            map.put("payType", payTape + "");
            map.put("rechargeStatus", "1");
            map.put("outTradeNo", orderNumber);
            map.put("tac", cardMessage.getRecharge_TAC());
            map.put("rechargeBeforeAmount", this.balance);
            map.put("rechargeAfterAmount", cardMessage.getMoney());
            map.put("rechargeAmount", cardMessage.getRecharge_money());
            map.put("cardCsn", this.cardId);
            // rcvTime is split after eight characters; the first part becomes year-month-day with
            // dashes and the rest hour:minute:second, so YYYYMMDDhhmmss becomes YYYY-MM-DD
            // hh:mm:ss.
            String str_date = rcvTime.substring(0, 8);
            String str_time = rcvTime.substring(8);
            map.put("msgRcvTime", str_date.substring(0, 4) + "-" + str_date.substring(4, 6) + "-" + str_date.substring(6) + " " + str_time.substring(0, 2) + ":" + str_time.substring(2, 4) + ":" + str_time.substring(4));
            map.toString();
            // The reply is only logged; the outcome of this report does not change any state here.
            RequestUtil.threadRunWithoutToast(this, WebUtil.ip + Constants.writeCardSuccess, map, new ResponseListener() {
                @Override
                public void onResponse(Map<String, Object> response_map) {

                    Log.i("result_result", response_map.toString());
                }
            });
        }
    }

    /**
     * Reports the device maker and model, Android release, card number, card id, card type extra
     * and cardClassify after a complete write; the reply is ignored.
     */
    private void commitVersion() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", TokenSavemanager.userId());
        map.put("cardNumber", cardNumber);
        map.put("cardId", cardId);
        String phoneType = Build.MANUFACTURER + " " + Build.MODEL;
        map.put("phoneType", phoneType);
        map.put("androidVersion", Build.VERSION.RELEASE);
        map.put("cardType", getIntent().getStringExtra("card_type_str"));
        System.out.println(getIntent().getStringExtra("card_type_str"));
        map.put("cardClassify", cardClassify + "");
        RequestUtil.threadVolleryWithoutToast(this, WebUtil.ip + Constants.saveWriteCardRecord, map, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

            }
        });
    }

    /**
     * iscancel is sent as the status field: 1 from the back path, 2 from the dialog buttons.
     */
    private void returnResultBy21(final int iscancel) {
        if (!allowReturn) {
            CommonUtil.showToast(this, "正在退款中，请稍候");
            return;
        }

        // A refund is requested at most once per screen; once returned is set, this only navigates
        // home.
        if (returned) {
            Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            // allowReturn stays false until the response arrives, which blocks a second refund and
            // any tap in onNewIntent meanwhile.
            allowReturn = false;
            ProgressCircle.showLoadingDialog(this);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("payType", payTape + "");
            map.put("outTradeNo", orderNumber);
            map.put("totalAmount", payMoney);
            map.put("refundAmount", payMoney);
            map.put("status", iscancel + "");
            RequestUtil.threadRunWithoutToast(this, WebUtil.ip + Constants.writeCardError, map, new ResponseListener() {
                @Override
                public void onResponse(Map<String, Object> response_map) {
                    ProgressCircle.closeLoadingDialog();
                    // returned is set whatever ret is, and a ret other than 1, 0 or -11 shows no
                    // dialog at all.
                    returned = true;
                    if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                        showReturn(response_map.get("message").toString());
                    } else if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("0")) {
                        showReturn(response_map.get("message").toString());
                    } else if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("-11")) {
                        showReturn("网络环境不好,若充值失败,请到小西门充值中心处理,谢谢");
                    }
                    allowReturn = true;
                }
            });
        }
    }

    /**
     * NFC availability is checked only here, during onCreate; with no adapter or NFC switched off,
     * isNFC_support is false and onResume never enables dispatch.
     */
    private void initNFCData() {
        isNFC_support = true;
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (nfcAdapter == null) {
            Toast.makeText(this, "设备不支持NFC！", Toast.LENGTH_SHORT).show();
            isNFC_support = false;
        } else if (!nfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能！", Toast.LENGTH_SHORT).show();
            isNFC_support = false;
        }
        if (isNFC_support) {
            init_NFC();
        }

    }

    private void init_NFC() {
        // SINGLE_TOP makes a tap deliver onNewIntent to this instance instead of starting a new
        // one; from Android 12 the PendingIntent must declare mutability, and it must be mutable
        // so the system can add the tag extras.
        pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isNFC_support) {
            return;
        }
        // enableForegroundDispatch only works while the activity is in the foreground, so it is
        // called from onResume.
        startNFC_Listener();
    }

    /**
     * 开启前台调度系统
     */
    private void startNFC_Listener() {
        nfcAdapter.enableForegroundDispatch(this, pi, FILTERS, TECHLISTS);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The card exchange blocks on transceive and may sleep while waiting for the server, so it
        // runs off the main thread.
        new Thread() {
            public void run() {
                super.run();
                // The checks run in order: a finished refund, a refund in progress, then a tap is
                // accepted only when writeCardSuccess is 0; in any other state the tap is silently
                // ignored.
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                    if (returned) {
                        CommonUtil.showToast(ReadCardActivity.this, "已经尝试过退款无法继续充值");
                    } else if (!allowReturn) {
                        CommonUtil.showToast(ReadCardActivity.this, "正在退款中，无法写卡");
                    } else if (writeCardSuccess == 0) {
                        WriteReadCpuCard(intent);
                    }
                }
            }
        }.start();
    }

    /**
     * Only what is set, since viewHander dispatches on that code alone.
     */
    private Message getMessage(int type) {
        Message message = new Message();
        message.what = type;
        return message;
    }

    /**
     * 写一卡通CPU充值
     *
     * @param intent
     */
    public void WriteReadCpuCard(Intent intent) {
        // The tag comes from the dispatched intent and is wrapped as IsoDep, which is how the
        // commands are exchanged.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep = IsoDep.get(tag);

        if (m_pReadCardMessage == null) {
            CommonUtil.showToast(this, "没有写卡信息");
            return;
        }
        try {
            // Marking the run as active at once makes onNewIntent ignore further taps until a
            // result dialog re-arms it.
            writeCardSuccess = -1;
            // If the tap's id does not pass the check against cardId, the method returns early
            // with writeCardSuccess at -1; the continue button of the change-card dialog resets it
            // to 0.
            if (!NFCUtil.ByteCompareHexString(tag.getId(), cardId)) {
                viewHander.sendMessage(getMessage(ERROR_CHANGE_CARD));
                return;
            }

            viewHander.sendMessage(getMessage(PROGRESS));
            isoDep.connect();
            Response response = new Response(null);
            // With no commands the worker reports ERROR_NO_WRITE and closes the connection.
            if (m_pReadCardMessage.getOrdernum() > 0) {
                // i is the index of the next command, run_ml_num the index whose reply is waiting
                // for the server, m_card_order_num the next log key and r_run_read_card the step
                // number written into the log.
                int n = m_pReadCardMessage.getOrdernum();
                int m_card_order_num = 0;
                int r_run_read_card = 1;
                int run_write_card_num = 0;
                int run_ml_num = -1;
                int i = 0;
                // 因出错中断写卡时为 true
                boolean run_end;
                // Each pass sends either a server command (i equals run_ml_num) or the stored
                // command at i; a success ends with continue, and any failure falls through to
                // run_end = true and breaks.
                while (true) {
                    if (i >= n) {
                        run_end = false;
                        break;
                    }
                    // i equals run_ml_num only after a stored act 18 or 33 command succeeded,
                    // because that path leaves i unchanged.
                    if (i == run_ml_num) {
                        // 等待服务器返回联机命令
                        while (isPass != 1 && !returned && !isDestroyed()) {
                            //休眠一秒
                            try {
                                System.out.println("========================睡眠");
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Without data the worker closes the card and returns, leaving
                        // writeCardSuccess at -1 and sending no result code.
                        if (isPass != 1) {
                            System.out.println("=============接收消息失败===========");
                            isoDep.close();
                            return;
                        } else {
                            write_card_ml_21_n = i;
                            // A null parse result falls through to the failure path below.
                            ReadCardOrder r_ml_read_card_order = analyzeServerMessage.SetAnalyzeMessageAct12(data);
                            if (r_ml_read_card_order != null) {
                                System.out.println("========================重新写卡");
                                // Each command is logged as "|step#returnTagHex#cmdHex" and its
                                // reply as "#replyHex"; the whole file is rewritten after every
                                // entry, so it shows the last step reached even if the exchange
                                // stops midway.
                                map.put(m_card_order_num, "|" + (r_run_read_card++) + "#" + NFCUtil.toHexString(r_ml_read_card_order.getReturn_Tag()) + "#" + NFCUtil.toHexString(r_ml_read_card_order.getCmd()));
                                SavedChipToTextByMap();
                                m_card_order_num++;
                                byte[] result = isoDep.transceive(r_ml_read_card_order.getCmd());
                                // case_int becomes 1 as soon as the server command has been sent,
                                // before its reply is checked, so even a failed reply takes away
                                // the refund options.
                                case_int = 1;
                                map.put(m_card_order_num, "#" + NFCUtil.toHexString(result));
                                SavedChipToTextByMap();
                                m_card_order_num++;
                                if (response.getResponse(result, r_ml_read_card_order.getCmd_Return())) {
                                    cardMessage = recharge_success_readCpuCard(cardMessage, cardClassify, result, r_ml_read_card_order.getReturn_Tag(), r_ml_read_card_order.getCmd());
                                    r_ml_read_card_order.getNum_subclass();
                                    if (r_ml_read_card_order.getAct() == 18 || r_ml_read_card_order.getAct() == 33) {
                                        System.out.println("========================请求21执行新命令");
                                        isPass = 0;
                                        // The last two bytes are dropped before forwarding, which
                                        // in an ISO 7816 response are the status word; i stays the
                                        // same so the next pass waits for the server again.
                                        m_pReadCardMessage.getReadCardOrder(i).setSendMessage(NFCUtil.memcpy_byte(result, 0, result.length - 2));
                                        Message message = new Message();
                                        message.what = 1;
                                        message.arg1 = i;
                                        message.arg2 = 0;
                                        handler.sendMessage(message);
                                    } else {
                                        System.out.println("========================21执行新命令");
                                        i++;
                                        is_write_card_ml_21 = 1;
                                        m_runml_num_bf = m_card_order_num;
                                        reReadCardInfoFailed();
                                    }
                                    continue;
                                }
                                // A reply that does not match getCmd_Return breaks the loop as a
                                // failed run.
                                System.out.println("========================重新写卡失败");
                                Log.e("重新写卡失败", NFCUtil.toHexString(result));

                            } else {
                                System.out.println("===================无法获取读卡=====错误");
                            }

                        }

                    } else {
                        System.out.println("========================开始写卡");
                        ReadCardOrder read_card_order = m_pReadCardMessage.getReadCardOrder(i);
                        Log.e("Nfc_cmd", NFCUtil.toHexString(read_card_order.getCmd()));
                        // On a later run after the online step, reaching an act 18 or 33 command
                        // jumps past it. For example, if the server step finished at index 3, a
                        // new tap re-sends the stored commands from 0 up to the first act 18 or 33
                        // one, then continues at index 4 with the log key restored to
                        // m_runml_num_bf.
                        if ((read_card_order.getAct() == 18 || read_card_order.getAct() == 33) && is_write_card_ml_21 == 1) {
                            i = write_card_ml_21_n + 1;
                            read_card_order = m_pReadCardMessage.getReadCardOrder(i);
                            m_card_order_num = m_runml_num_bf;
                            Log.e("Nfc_cmd", NFCUtil.toHexString(read_card_order.getCmd()));
                        }
                        map.put(m_card_order_num, "|" + (r_run_read_card++) + "#" + NFCUtil.toHexString(read_card_order.getReturn_Tag()) + "#" + NFCUtil.toHexString(read_card_order.getCmd()));
                        SavedChipToTextByMap();
                        m_card_order_num++;
                        byte[] result = isoDep.transceive(read_card_order.getCmd());
                        map.put(m_card_order_num, "#" + NFCUtil.toHexString(result));
                        SavedChipToTextByMap();
                        m_card_order_num++;
                        // On success the reply is parsed into cardMessage and the order is told
                        // its subclass count through setReadCardOrderAct_12_Receive.
                        if (response.getResponse(result, read_card_order.getCmd_Return())) {
                            run_ml_num = i;
                            cardMessage = recharge_success_readCpuCard(cardMessage, cardClassify, result, read_card_order.getReturn_Tag(), read_card_order.getCmd());
                            read_card_order.getNum_subclass();
                            run_write_card_num = read_card_order.getNum_subclass();
                            this.m_pReadCardMessage.setReadCardOrderAct_12_Receive(run_ml_num, run_write_card_num);
                            // An act 18 or 33 reply is forwarded to the server and i is set back
                            // to this index so the next pass waits; any other act just advances to
                            // the next index.
                            if (read_card_order.getAct() == 18 || read_card_order.getAct() == 33) {
                                isPass = 0;
                                m_pReadCardMessage.getReadCardOrder(run_ml_num).setSendMessage(NFCUtil.memcpy_byte(result, 0, result.length - 2));
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = run_ml_num;
                                message.arg2 = run_write_card_num;
                                handler.sendMessage(message);
                                i = run_ml_num;
                            } else {
                                i = run_ml_num + 1;
                            }
                            continue;
                        }
                        System.out.println("========================执行命令数据出错");
                        Log.e("执行命令数据出错", NFCUtil.toHexString(result));
                    }
                    run_end = true;
                    break;
                }
                isoDep.close();
                System.out.println("========================i=" + i + "==n=" + n);
                // Reaching n marks success, deletes the order's log file, sends both reports, and
                // posts SUCCESS only when the loop ended by reaching n.
                if (i == n) {
                    writeCardSuccess = 1;
                    ErrorFileUpUtil.deleteCorrectFile(orderNumber + ".txt");
                    commitResult(cardMessage);
                    commitVersion();
                    if (run_end == false) {
                        System.out.println("========================执行完成写卡命令");
                        System.out.println("余额:" + cardMessage.getMoney() + "充值金额:" + cardMessage.getRecharge_money() + "充值类型:" + cardMessage.getRecharge_type() + "充值终端编号:" + cardMessage.getRecharge_Terminal_number() + "充值时间:" + cardMessage.getRecharge_datetime());
                        viewHander.sendMessage(getMessage(SUCCESS));
                    }
                } else {
                    // A failed run stays retryable (-1) while write_card_number is below max_num
                    // and fewer than 3 post-online failures have been counted; otherwise it
                    // becomes final (2).
                    if (write_card_number < max_num && write_read_card_ml_21_Success < 3) {
                        writeCardSuccess = -1;
                    } else {
                        writeCardSuccess = 2;
                    }

                    if (is_write_card_ml_21 == 1) {
                        write_read_card_ml_21_Success++;
                    }
                }
            } else {
                System.out.println("========================还没有接收到写卡命令");
                viewHander.sendMessage(getMessage(ERROR_NO_WRITE));
                isoDep.close();
                return;
            }
        } catch (Exception e) {
            if (write_card_number < max_num && write_read_card_ml_21_Success < 3) {
                writeCardSuccess = -1;
            } else {
                writeCardSuccess = 2;
            }
            if (is_write_card_ml_21 == 1) {
                write_read_card_ml_21_Success++;
            }
        }
        // Picks the dialog for a failed run. For example, with write_read_card_ml_21_Success at 2
        // the run stays retryable, the count rises to 3, and ERROR_ALMOST_FAIL is shown. Before
        // any online success it is a continue dialog, the OUT_LINE variant when case_int is 1.
        if (writeCardSuccess == -1) {
            if (write_read_card_ml_21_Success > 0) {
                if (write_read_card_ml_21_Success >= 3) {
                    viewHander.sendMessage(getMessage(ERROR_ALMOST_FAIL));
                } else {
                    viewHander.sendMessage(getMessage(ERROR_FAIL_CAN_READ));
                }
            } else if (write_card_number < max_num) {
                if (case_int == 1) {
                    viewHander.sendMessage(getMessage(ERROR_FAIL_CAN_CONTINUE_OUT_LINE));
                } else {
                    viewHander.sendMessage(getMessage(ERROR_FAIL_CAN_CONTINUE));
                }
            } else {
                writeCardSuccess = 2;
                if (case_int == 1) {
                    viewHander.sendMessage(getMessage(ERROR_FAIL_NO_CONTINUE_OUT_LINE));
                } else {
                    viewHander.sendMessage(getMessage(ERROR_FAIL_NO_CONTINUE));
                }
            }
        } else if (writeCardSuccess == 2) {
            if (case_int == 1) {
                viewHander.sendMessage(getMessage(ERROR_FAIL_NO_CONTINUE_OUT_LINE));
            } else {
                viewHander.sendMessage(getMessage(ERROR_FAIL_NO_CONTINUE));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same refund-or-home rule as the on-screen back button and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBackReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only for m_card_from 1 are fields filled; otherwise the CardMessage is returned unchanged.
     * The tag value is compared with column 0 of each seven-int row of
     * kunmingykt.recharge_data_tbl, and the scan stops at the first row whose column 0 is 0. Every
     * matching row sets one field, so one reply can fill several fields.
     */
    public CardMessage recharge_success_readCpuCard(CardMessage m_cardmesg, int m_card_from, byte[] run_order_byte, byte[] return_tag, byte[] order_byte) {
        int return_t = 0;
        int run_start_array = 0;
        int run_length_byte = 0;
        int deal_type_tbl = 0;
        int run_order_type = 0;
        int run_order_array_n = 0;
        if (m_card_from == 1) {
            return_t = NFCUtil.toInt(return_tag, 0, return_tag.length);
            // 获得数据命令字段，取得要放置的字段位置
            for (int k = 0; (kunmingykt.recharge_data_tbl[k * 7]) != 0; k++) {
                run_order_array_n = 0;
                // Column 1 picks the source (1 is the card reply, any other value the command
                // bytes), columns 3 and 4 give offset and length, column 5 the conversion and
                // column 6 the target field; column 2 is not read here.
                if ((kunmingykt.recharge_data_tbl[k * 7]) == return_t) {
                    // 从字段哪个地方来
                    run_order_array_n = (kunmingykt.recharge_data_tbl[k * 7 + 1]);
                    // 取得数据要求的起始位置
                    run_start_array = (kunmingykt.recharge_data_tbl[k * 7 + 3]);
                    // 取得数据长度
                    run_length_byte = (kunmingykt.recharge_data_tbl[k * 7 + 4]);
                    // 取得数据要求的处理方法
                    run_order_type = (kunmingykt.recharge_data_tbl[k * 7 + 5]);
                    // 要放置的字段
                    deal_type_tbl = (kunmingykt.recharge_data_tbl[k * 7 + 6]);
                    // Conversion 0 gives hex, 1 GBK text, 2 a decimal integer, 3 a money string
                    // from the integer and 4 a date-time hex string; any other value sets nothing.
                    switch (run_order_type) {
                        case 0:
                            // 取得数据
                            if (run_order_array_n == 1)
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toHexString(
                                        run_order_byte, run_start_array,
                                        run_length_byte));
                            else
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toHexString(order_byte,
                                        run_start_array, run_length_byte));
                            break;
                        case 1:
                            // 取得数据
                            if (run_order_array_n == 1)
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.byte_gbk_to_String(
                                        run_order_byte, run_start_array,
                                        run_length_byte));
                            else
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.byte_gbk_to_String(
                                        order_byte, run_start_array,
                                        run_length_byte));
                            break;
                        case 2:
                            // 取得数据
                            if (run_order_array_n == 1)
                                m_cardmesg.setCardMessage(deal_type_tbl, String
                                        .valueOf(
                                                NFCUtil.toInt(
                                                        run_order_byte,
                                                        run_start_array,
                                                        run_length_byte)));
                            else
                                m_cardmesg.setCardMessage(deal_type_tbl, String.valueOf(
                                        NFCUtil.toInt(order_byte,
                                                run_start_array,
                                                run_length_byte)));
                            break;
                        case 3:
                            // 取得数据
                            if (run_order_array_n == 1)
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toMoneyIntString(
                                        NFCUtil.toInt(run_order_byte,
                                                run_start_array,
                                                run_length_byte)));
                            else
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toMoneyIntString(
                                        NFCUtil.toInt(order_byte,
                                                run_start_array,
                                                run_length_byte)));
                            break;
                        case 4:
                            // 取得数据
                            if (run_order_array_n == 1)
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toHexStringDateTime(
                                        run_order_byte, run_start_array,
                                        run_length_byte));
                            else
                                m_cardmesg.setCardMessage(deal_type_tbl, NFCUtil.toHexStringDateTime(
                                        order_byte, run_start_array,
                                        run_length_byte));
                            break;
                    }
                }
            }

        }
        return m_cardmesg;
    }

    /**
     * Posts the user and order number; the reply is ignored. It is called from the
     * counter-handling dialog buttons and after a server command with an act other than 18 or 33
     * succeeds.
     */
    private void reReadCardInfoFailed() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", TokenSavemanager.userId());
        map.put("outTradeNo", orderNumber);
        RequestUtil.threadRunWithoutToast(this, WebUtil.ip + Constants.reReadCardInfoFailed, map, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

            }
        });
    }

    /**
     * Shows the loading dialog and starts two independent requests, hotline text and order data,
     * whose replies may arrive in either order.
     */
    private void getorder() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", TokenSavemanager.userId());
        map.put("payType", orderNumber);
        map.put("outTradeNo", orderNumber);
        map.put("payType", payTape + "");
        map.put("totalAmount", payMoney);
        map.put("refundAmount", payMoney);
        map.put("payMoney", payMoney);
        map.put("cardNumber", cardNumber);
        map.put("cardCsn", cardId);
        map.put("consumptionRecord", consumptionRecord);
        map.put("payRecord", payRecord);
        map.put("cardInfo", cardInfo);
        map.put("balance", balance);
        map.put("cardClassify", cardClassify + "");
        alertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        Spanned spanned = Html.fromHtml("正在获取充值数据....");
        alertDialog.setContentText(spanned);
        alertDialog.setCancelable(false);
        alertDialog.showCancelButton(false);
        alertDialog.setConfirmClickListener(null);
        alertDialog.setCancelClickListener(null);
        alertDialog.show();
        HashMap<String, String> map_hotline = new HashMap<String, String>();
        RequestUtil.threadRunWithoutToast(this, WebUtil.ip + Constants.hotLine, map_hotline, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // The hotline reply only sets the static warning_text that the dialog library
                // shows; if ret is not 0, a fixed fallback text is used.
                if (response_map.containsKey("ret") && ("" + response_map.get("ret")) != null && (("" + response_map.get("ret")).equals("0"))) {
                    SweetAlertDialog.warning_text = "如有疑问请到柜台处理或致电客服热线：" + response_map.get("cellPhone");
                } else {
                    SweetAlertDialog.warning_text = "如有疑问请到柜台处理或致电客服热线:96188";
                }
            }
        });
        RequestUtil.threadRunWithoutToast(this, WebUtil.ip + Constants.receiveData, map, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // On ret 1 the write payload is stored, receipt is acknowledged through
                // isReceviedCmd, and the commands are parsed.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    rcvTime = response_map.get("rcvTime").toString();
                    writeCard = response_map.get("cardCsn").toString();
                    writeOrder = response_map.get("wirteOrder").toString();
                    writeCardClassify = Integer.parseInt(response_map.get("cardClassify").toString());
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("outTradeNo", orderNumber);
                    map.put("userId", TokenSavemanager.userId());
                    RequestUtil.threadRunWithoutToast(ReadCardActivity.this, WebUtil.ip + Constants.isReceviedCmd, map, new ResponseListener() {
                        @Override
                        public void onResponse(Map<String, Object> response_map) {
                            Log.e("返回", response_map.toString());
                        }
                    });

                    // Only a successful parse closes the loading dialog and arms the first tap; if
                    // parsing fails, the progress dialog stays open.
                    if (analyzeServerMessage.SetAnalyzeMessage(writeCardClassify, writeCard, writeOrder)) {
                        alertDialog.dismiss();
                        m_pReadCardMessage = analyzeServerMessage.getM_pReadCardMessage();
                        write_card_number = 0;
                        writeCardSuccess = 0;
                        case_int = 0;
                    }

                }else  if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("2")) {
                    returned = true;
                    showReturn(response_map.get("message").toString());
                } else {
                    // Type 1 makes the retry button call getorder again.
                    showRestart(null, "网络请求失败", 1);
                }
            }
        });
    }

    /**
     * Reuses the shared dialog as a retry prompt: type 1 repeats getorder and type 2 repeats
     * lineData with the same bean; any other type leaves retry doing nothing.
     */
    private void showRestart(final MessageBean message, String dispmsg, final int type) {
        alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        Spanned span = Html.fromHtml(dispmsg);
        alertDialog.setContentText(span);
        alertDialog.setCancelable(false);
        alertDialog.setConfirmText("重试");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(type==1){
                    getorder();
                }else if(type==2){
                    lineData(message);
                }
            }
        });
        alertDialog.setWarnVisible(false);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelText("放弃充值并退款");
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Once an online command has run, abandoning only opens MainActivity; before that
                // it requests a refund with status 2.
                if (is_write_card_ml_21 == 1 || case_int == 1) {
                    //网络可能不正常
                    Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    returnResultBy21(2);
                }
            }
        });
        // The dialog is shown only when hidden; if it is already visible, only its content
        // changes.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Switches the shared dialog to a progress state with no cancel button.
     */
    private void showWriteStart(String vule) {
        alertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        Spanned span = Html.fromHtml(vule);
        alertDialog.setContentText(span);
        alertDialog.setCancelable(false);
        alertDialog.showCancelButton(false);
        alertDialog.setWarnVisible(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * A null cancel text hides the cancel button and a null cancel listener clears the old one,
     * but a null confirm listener keeps the previous one. visiable goes to setWarnVisible, and the
     * two OUT_LINE cases pass true.
     */
    private void showWriteError(boolean visiable, Spanned span, String confirmMsg, SweetAlertDialog.OnSweetClickListener sureListener, String cancleMsg, SweetAlertDialog.OnSweetClickListener cancleListener) {
        alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        alertDialog.setContentText(span);
        alertDialog.setCancelable(false);
        alertDialog.setWarnVisible(visiable);
        if (confirmMsg != null) {
            alertDialog.setConfirmText(confirmMsg);
        }
        if (cancleMsg != null) {
            alertDialog.setCancelText(cancleMsg);
        } else {
            alertDialog.setCancelText("");
            alertDialog.showCancelButton(false);
        }
        if (sureListener != null) {
            alertDialog.setConfirmClickListener(sureListener);
        }
        if (cancleListener != null) {
            alertDialog.setCancelClickListener(cancleListener);
        } else {
            alertDialog.setCancelClickListener(null);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Every refund outcome ends with this dialog, whose confirm button opens MainActivity.
     */
    private void showReturn(String msg) {
        alertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        Spanned span = Html.fromHtml(msg);
        alertDialog.setContentText(span);
        alertDialog.setCancelable(false);
        alertDialog.setConfirmText("确定");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        alertDialog.showCancelButton(false);
        alertDialog.setWarnVisible(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Success dialog with a single confirm button leading to MainActivity.
     */
    private void showSuccess(String msg) {
        alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        Spanned span = Html.fromHtml(msg);
        alertDialog.setContentText(span);
        alertDialog.setCancelable(false);
        alertDialog.setConfirmText("确定");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        alertDialog.setWarnVisible(false);
        alertDialog.showCancelButton(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The header is userId, cardNumber, cardId, orderNumber, rcvTime, payType and writeOrder
     * joined with "|", written with append false so it truncates the file.
     */
    public void SaveWriteOrderInit() {
        String write_card_order = TokenSavemanager.userId() + "|" + this.cardNumber + "|" + this.cardId + "|" + this.orderNumber + "|" + this.rcvTime + "|" + this.payTape + "|" + this.writeOrder;
        SavedChipToText(orderNumber + ".txt", write_card_order, false);
    }

    /**
     * The header is rewritten first and then entries 0 to size-1 are appended, so the keys must
     * run without gaps from 0; entries carry no newline and are separated only by their leading |
     * or #.
     */
    public void SavedChipToTextByMap() {
        SaveWriteOrderInit();
        for (int i = 0; i < map.keySet().size(); i++) {
            String write_card_order = map.get(i);
            SavedChipToText(orderNumber + ".txt", write_card_order, true);
        }
    }

    /**
     * 写入信息到文件
     *
     * @param FileName      写入文件路径
     * @param stringToWrite 写入文件内容
     * @param is_app        追加写入
     */
    public void SavedChipToText(String FileName, String stringToWrite, boolean is_app) {
        // The file lives under ErrorFileUpUtil.fileDir; a write error is only logged and never
        // interrupts the card exchange.
        String std_save_files = ErrorFileUpUtil.fileDir + "/" + FileName;
        try {
            FileWriter fileWriter = new FileWriter(std_save_files, is_app);
            fileWriter.write(stringToWrite);
            fileWriter.close();
        } catch (Exception e) {
            Log.e("main_error", "-----write------" + e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the window is destroyed and the field is cleared.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Hands the saved log files to ErrorFileUpUtil.upErrorLog.
        ErrorFileUpUtil.upErrorLog(this);
        // Set before super.onDestroy, so a worker leaving its wait because the activity is
        // destroyed sees isPass is not 1 and returns.
        isPass = 2;
        super.onDestroy();
    }
}
