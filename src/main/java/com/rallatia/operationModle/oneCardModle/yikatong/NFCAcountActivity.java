/*
 * Shows a transit card's type, number, date and balance passed in by the screen that opens it.
 * Before moving on to the payment screen, it asks the server whether the card may be recharged.
 * The values arrive as intent extras in onCreate and are shown by init. When the server answers
 * ret "1", they are passed on unchanged to NFCPayActivity, together with the card object and the
 * record strings. The main button opens a prompt whose skip and next buttons both run qingqiu,
 * which shows a single shared SweetAlertDialog as a loading, not-allowed or retry message. When
 * NFC is present and enabled, foreground dispatch is turned on in onResume and off in onPause, so
 * tags found while this screen is visible come to this activity.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.IosDialog;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.Video.VideoActivityTwo;

import java.util.HashMap;
import java.util.Map;

public class NFCAcountActivity  extends XBaseActivity {
    /**
     * Tech lists for foreground dispatch, filled by the static block at the end of the class.
     */
    public static String[][] TECHLISTS;
    /**
     * Holds a single filter, for ACTION_TECH_DISCOVERED with any MIME type.
     */
    public static IntentFilter[] FILTERS;

    /**
     * Set once by initNFCData during onCreate and not checked again in onResume, so turning NFC on
     * in settings later has no effect here. It guards both starting and stopping dispatch, so
     * nfcAdapter is only used when it is non-null.
     */
    private boolean isNFC_support;
    NfcAdapter nfcAdapter;
    private TextView card_type;
    private TextView card_num;
    private TextView deta;
    private TextView money;

    private Button button;

    /**
     * Read from a serializable extra and only passed on to the payment screen; this class never
     * reads its contents.
     */
    CardMessage card;
    private String money_str;
    private String card_type_str;
    private String card_num_str;
    private String data_str;
    /**
     * Sent to the server in qingqiu and passed on to the payment screen.
     */
    private String cardId;
    /**
     * Defaults to 0 when the extra is missing, which leaves the recharge controls visible.
     */
    int type=0 ;
    private String cardInfo;
    private String consumptionRecord;
    private String payRecord;
    /**
     * Defaults to 0 when the extra is missing and is only passed on.
     */
    int cardClassify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuechaxun);

        // All extras are read before init because init displays them and gotoIntent passes them
        // on. A missing string extra stays null.
        card = (CardMessage) getIntent().getSerializableExtra("card");
        card_type_str = getIntent().getStringExtra("card_type_str");
        card_num_str = getIntent().getStringExtra("card_num_str");
        data_str = getIntent().getStringExtra("data_str");
        money_str = getIntent().getStringExtra("money_str");
        cardId=getIntent().getStringExtra("cardId");
        type=getIntent().getIntExtra("type",0);
        cardClassify=getIntent().getIntExtra("cardClassify",0);
        cardInfo=getIntent().getStringExtra("cardInfo");
        consumptionRecord=getIntent().getStringExtra("consumptionRecord");
        payRecord=getIntent().getStringExtra("payRecord");
        init();
    }

    private void init() {
        findViewById(R.id.yikatong_chayue_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.recharge_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(NFCAcountActivity.this, WebShowActivity.class);
                intent.putExtra("url", Constants.Recharge_explain);
                startActivity(intent);
            }
        });

        findViewById(R.id.recharge_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(NFCAcountActivity.this,VideoActivityTwo.class);
                startActivity(intent);
            }
        });

        card_type = (TextView) findViewById(R.id.card_type);
        card_num = (TextView) findViewById(R.id.num);
        deta = (TextView) findViewById(R.id.deta);
        money = (TextView) findViewById(R.id.money);

        // Only the code "0000" has a label, the ordinary card. Any other code, or null, leaves the
        // type view empty.
        String type_value = "";
        if (card_type_str != null) {
            if (card_type_str.equals("0000")) {
                type_value = "普通卡";
            }
        }

        // TextUtils.isEmpty is true for both null and "", so a missing extra shows blank text
        // instead of "null". Money gets the yuan suffix only when it is non-empty, so "12.50"
        // shows as "12.50元".
        card_type.setText(TextUtils.isEmpty(type_value) ? "" : type_value);
        card_num.setText(TextUtils.isEmpty(card_num_str) ? "" : card_num_str);
        deta.setText(TextUtils.isEmpty(data_str) ? "" : data_str);
        money.setText(TextUtils.isEmpty(money_str) ? "" : money_str + "元");

        button = (Button)findViewById(R.id.yikatong_chayue_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons run the same permission check. The message tells the user to take
                // the card away and tap it again after paying so the card can be written.
                IosDialog dialog = new IosDialog(NFCAcountActivity.this);
                dialog.builder().setTitle("温馨提示").setMsg("请移开卡片，支付成功后请重刷卡片进行写卡操作")
                        .setNegativeButton("跳过", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qingqiu();//此处要进行接口请求
                            }
                        })
                        .setLink(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(NFCAcountActivity.this, WebShowActivity.class);
                                intent.putExtra("url", Constants.Recharge_explain);
                                startActivity(intent);
                            }
                        })
                        .setPositiveButton("下一步", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qingqiu();//此处要进行接口请求
                            }
                        }, true).show();
            }
        });
        // Created once here and reused by every qingqiu call, which calls show on it, so it must
        // exist before the button can be pressed. The key listener swallows the first back key
        // event (repeat count 0), and all other key events go to the default handling.
        getPermission=new SweetAlertDialog(this);
        getPermission.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        // type 1 hides the recharge entries
        if (type==1){
            button.setVisibility(View.GONE);
            findViewById(R.id.recharge_text).setVisibility(View.GONE);
            findViewById(R.id.recharge_video).setVisibility(View.GONE);
        }
        // Must run in onCreate so isNFC_support is set before onResume first reads it.
        initNFCData();
    }

	/*
	 * 功能：判断手机是否有NFC模块，如果NFC模块存在判断该模块是否开启
	 *
	 * */
    private void initNFCData() {
        // Ends true only when an adapter exists and is enabled; a missing or disabled adapter
        // leaves it false.
        isNFC_support = true;
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (nfcAdapter == null) {
            isNFC_support = false;
        } else {
            if (!nfcAdapter.isEnabled()) {
                isNFC_support = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNFC_support) {
            startNFC_Listener();
        }
    }

    private void startNFC_Listener() {
        // The PendingIntent points back to this same activity and is immutable. While this screen
        // is in the foreground, tags matching FILTERS and TECHLISTS are sent here. Android
        // requires this to be called while the activity is resumed.
        nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                new Intent(this, NFCAcountActivity.class), PendingIntent.FLAG_IMMUTABLE), FILTERS, TECHLISTS);
    }

    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onPause() {
        // Matches onResume; the same flag keeps a null adapter from being used.
        super.onPause();
        if (isNFC_support) {
            stopNFC_Listener();
        }
    }

    SweetAlertDialog getPermission;
    private void qingqiu( ) {

        // Keys are userId, cardNumber and cardId. The last two can be null when the extras were
        // missing.
        HashMap map=new HashMap<>();
        map.put("userId", TokenSavemanager.userId());
        map.put("cardNumber", card_num_str);
        map.put("cardId", cardId);

        // The dialog is shown first and then its listeners and texts are cleared. Because a retry
        // reuses the same dialog, this keeps the buttons from an earlier error state out of the
        // loading state.
        getPermission.show();
        getPermission.setConfirmClickListener(null);
        getPermission.setCancelClickListener(null);
        getPermission.setContentText(Html.fromHtml("正在查询一卡通充值权限...."));
        getPermission.setCancelText("");
        System.out.println("---------------开始隐藏");
        getPermission.showCancelButton(false);
        System.out.println("---------------隐藏结束");
        // Turned off while the request runs; both result branches turn it back on.
        getPermission.setCancelable(false);
        getPermission.changeAlertType(5);
        RequestUtil.threadRunWithoutToast(NFCAcountActivity.this, WebUtil.ip+Constants.isCanPay,map ,new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                Log.i("response", response_map.toString());
                // onDestroy sets the dialog to null, so a reply that arrives after the screen is
                // gone stops here.
                if (getPermission == null) {
                    return;
                }
                // ret is compared as a string, so a number 1 and the text "1" both match. "1"
                // moves on and "0" means the card is not allowed. Anything else, including a
                // missing ret, falls to the network-failure branch.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    getPermission.dismiss();
                    // Passes the current field values. The parameters of gotoIntent have the same
                    // names as these fields and hide them.
                    gotoIntent(card_type_str,card_num_str, data_str,money_str);
                } else if(response_map.containsKey("ret") && response_map.get("ret").toString().equals("0")){
                    getPermission.setCancelable(true);
                    getPermission.changeAlertType(1);
                    getPermission.setConfirmText("去 绑 定");
                    Spanned spanned = Html.fromHtml("<big><font color='#0098ff'>一卡通暂不支持充值"+"</font></big><br/>请确定已绑卡或查看充值说明");
                    getPermission.setContentText(spanned);
                    getPermission.setCancelText("取   消");
                    // Closes the dialog first, then opens the card binding screen.
                    getPermission.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent intent=new Intent(NFCAcountActivity.this, BindingCardActivity.class);
                            startActivity(intent);
                        }
                    });

                    // In the not-allowed state, cancel only closes the dialog and the user stays
                    // on this screen.
                    getPermission.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    getPermission.showCancelButton(true);
                }else{
                    getPermission.setCancelable(true);
                    getPermission.changeAlertType(1);
                    Spanned spanned = Html.fromHtml("<big><font color='#0098ff'>请检查网络连接状态"+"</font></big>");
                    getPermission.setContentText(spanned);
                    getPermission.showCancelButton(true);
                    getPermission.setCancelText("返  回");
                    // In the failure state, cancel closes this whole screen instead of just the
                    // dialog.
                    getPermission.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    getPermission.setConfirmText("重  试");
                    getPermission.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Calls qingqiu again, which shows the same dialog in its loading
                            // state and sends a new request.
                            qingqiu();
                        }
                    });
                }
            }
        });
    }

    /**
     * The four parameters hide the fields of the same names. card, cardId, cardClassify and the
     * record strings are still read from the fields. The extra keys match the ones onCreate reads,
     * so the payment screen can use the same names.
     */
    private void gotoIntent(String card_type_str, String card_num_str, String data_str, String money_str) {
        Intent intent = new Intent(NFCAcountActivity.this, NFCPayActivity.class);
        intent.putExtra("card",card);
        intent.putExtra("card_type_str",card_type_str);
        intent.putExtra("card_num_str",card_num_str);
        intent.putExtra("data_str",data_str);
        intent.putExtra("money_str",money_str);
        intent.putExtra("cardId",cardId);
        intent.putExtra("cardClassify",cardClassify);
        intent.putExtra("cardInfo",cardInfo);
        intent.putExtra("consumptionRecord",consumptionRecord);
        intent.putExtra("payRecord",payRecord);
        startActivity(intent);
    }

    private void setListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity. Setting it to
        // null lets a reply that is still pending see at the null check that the screen is gone.
        if (getPermission != null) {
            getPermission.dismiss();
            getPermission=null;
        }
    }

    //设置要过滤的NFC设备的类型
    static {
        try {
            // Each inner array holds one tech, so the lists are alternatives: a tag that supports
            // any one of IsoDep, NfcV, NfcF, NfcA or NfcB matches.
            TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() },
                    new String[] { NfcV.class.getName() },
                    new String[] { NfcF.class.getName() },
                    new String[] { NfcA.class.getName() },
                    new String[] { NfcB.class.getName() } };

            // The constructor that takes a MIME type declares a checked
            // MalformedMimeTypeException, which is why this setup sits inside a try block.
            FILTERS = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*"), };

        } catch (Exception e) {
        }
    }
}
