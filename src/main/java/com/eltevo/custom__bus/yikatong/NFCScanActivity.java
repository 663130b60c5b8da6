/*
 * Reads a contactless transit card through NFC foreground dispatch, decodes fields from its
 * command responses using a lookup table, then opens a result screen and reports the card to a
 * server. onCreate sets the layout, starts an animation and checks the adapter, which sets
 * isNFC_support. onResume and onPause turn foreground dispatch on and off using the PendingIntent
 * from init_NFC. A tapped tag arrives in onNewIntent and goes to processIntent, which fills a
 * CardMessage over IsoDep and hands it to commitCardinfo. commitCardinfo then calls gotoIntent and
 * RequestUtil.
 */
package com.eltevo.custom__bus.yikatong;

import android.app.AlertDialog;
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
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Bangdinggongjiaoka;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NFCScanActivity extends XBaseActivity {

    /**
     * Stays null on devices without NFC; it is only dereferenced on paths gated by isNFC_support,
     * which is true only when this is non-null and enabled.
     */
    private NfcAdapter nfcAdapter = null;
    /**
     * Built in init_NFC and given to enableForegroundDispatch, so a tag redelivers an intent to
     * this activity.
     */
    private PendingIntent pi = null;

    private Tag tagFromIntent;

    /**
     * Each inner array is its own tech list, and dispatch matches a tag that has every tech in any
     * one list, so a tag with any single one of these five techs is delivered.
     */
    public static String[][] TECHLISTS;
    public static IntentFilter[] FILTERS;

    /**
     * True only when an adapter exists and is enabled; it decides whether dispatch is enabled,
     * disabled and whether tags are processed.
     */
    private boolean isNFC_support = false;

    static {

        try {
            TECHLISTS = new String[][] { new String[] { IsoDep.class
                    .getName() }, new String[] { NfcV.class.getName() }, new String[] { NfcF.class.getName() }, new String[] { NfcA.class.getName() } , new String[] { NfcB.class.getName() } };
            // The IntentFilter constructor with a MIME type declares MalformedMimeTypeException,
            // which is why the static block wraps it in try.
            FILTERS = new IntentFilter[] { new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED, "*/*"), };

        } catch (Exception e) {
        }
    }

    /**
     * Read from the launching intent and passed on unchanged as the "type" extra in gotoIntent.
     */
    int type = 0;
    /**
     * When true, gotoIntent opens Bangdinggongjiaoka and keeps this screen in the back stack
     * instead of finishing.
     */
    boolean isback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views by id, or findViewById returns null.
        setContentView(R.layout.activity_chaxunyue);
        init();
        // Extras are read after init, but still before onResume can enable dispatch, so they are
        // set before any tag is handled.
        type = getIntent().getIntExtra("type", 0);
        isback = getIntent().getBooleanExtra("isback", false);


    }

    private void init() {
        RelativeLayout duka_fanhui = (RelativeLayout) findViewById(R.id.duka_fanhui);

        duka_fanhui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        TextView help = (TextView) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        ImageView animationIV = (ImageView) findViewById(R.id.duka_imgview);

        // The cast below only succeeds if this drawable resource is an AnimationDrawable; start()
        // then runs its frames.
        animationIV.setImageResource(R.drawable.animation);

        AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
                .getDrawable();

        animationDrawable.start();

        // NFC setup runs last, after the views are wired.
        initNFCData();
    }

    private void initNFCData() {
        String metaInfo = "";
        // Starts true and is cleared by either failure below, so only an enabled adapter reaches
        // init_NFC.
        isNFC_support = true;

        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

        if (nfcAdapter == null) {


            metaInfo = "设备不支持NFC！";
            Toast.makeText(this, metaInfo, Toast.LENGTH_SHORT).show();
            isNFC_support = false;

        } else {
            if (!nfcAdapter.isEnabled()) {
                metaInfo = "请在系统设置中先启用NFC功能！";

                Toast.makeText(this, metaInfo, Toast.LENGTH_SHORT).show();
                isNFC_support = false;

            }
        }

        if (isNFC_support) {
            init_NFC();
        } else if (nfcAdapter != null) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否启动NFC")
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Opens the system NFC settings and finishes this screen, so
                                    // the user must return to the scanner after enabling NFC.
                                    startActivityForResult(new Intent(
                                                    android.provider.Settings.ACTION_NFC_SETTINGS),
                                            0);
                                    finish();
                                }
                            }).show();
        }
    }

    private void init_NFC() {
        // SINGLE_TOP makes a tag intent reach onNewIntent on the running instance instead of
        // creating a second copy of this activity.
        pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected  void onResume(){
        super.onResume();
        if (isNFC_support) {
            // Foreground dispatch may only be enabled while the activity is in the foreground, so
            // it is turned on here and turned off in onPause.
            startNFC_Listener();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent()
                    .getAction())) {
            }
        }
    }

    private void startNFC_Listener() {
        nfcAdapter.enableForegroundDispatch(this, pi, FILTERS, TECHLISTS);
    }

    /**
     * Lists the tag's techs, then sends each read command over IsoDep, decodes matching table rows
     * into a CardMessage, and on completion forwards everything to commitCardinfo.
     */
    public void processIntent(Intent intent) {
        if(isNFC_support==true) {

            String metaInfo = "";
            Boolean is_select = false;
            tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);


            metaInfo += "卡片ID：" + NFCUtil.toHexString(tagFromIntent.getId()) + "\n";

            String[] techList = tagFromIntent.getTechList();
            // Only NfcA or IsoDep set is_select; the other techs are just added to metaInfo, so a
            // tag that has only those techs is never read.
            for (int i = 0; i < techList.length; i++) {
                if (techList[i].equals(NfcA.class.getName())) {
                    metaInfo += "支持：" + NfcA.class.getSimpleName() + "\n";
                    is_select = true;
                } else if (techList[i].equals(IsoDep.class.getName())) {
                    metaInfo += "支持：" + IsoDep.class.getSimpleName() + "\n";
                    is_select = true;
                } else if (techList[i].equals(NfcB.class.getName())) {
                    metaInfo += "支持：" + NfcB.class.getSimpleName() + "\n";
                } else if (techList[i].equals(NfcV.class.getName())) {
                    metaInfo += "支持：" + NfcV.class.getSimpleName() + "\n";
                } else if (techList[i].equals(NfcF.class.getName())) {
                    metaInfo += "支持：" + NfcF.class.getSimpleName() + "\n";
                }

            }

            if (is_select) {
                byte[] run_order_byte;

                IsoDep m_isodep = IsoDep.get(tagFromIntent);

                try {
                    // The channel must be connected before transceive; a failure here jumps to the
                    // catch.
                    m_isodep.connect();


                    CardMessage m_cardmesg = new CardMessage();

                    Response res = new Response(null);
                    m_cardmesg.init();
                    // Command indices run from 0 to this count minus one and are passed to
                    // get_read_order one by one.
                    int m_all = kunmingykt.get_read_max_number();

                    int m_nsuccess = 0;
                    for (int i = 0; i < m_all; i++) {
                        run_order_byte = m_isodep.transceive(kunmingykt
                                .get_read_order(i));

                        // Only responses that getResponse accepts against 0x9000, the ISO 7816
                        // success status word, are counted and parsed; other responses are skipped
                        // silently.
                        if (res.getResponse(run_order_byte, 0x9000)) {

                            m_nsuccess++;

                            int j;

                            // read_data_tbl holds rows of 7 entries, terminated by a row starting with 0
                            for (j = 0; kunmingykt.read_data_tbl[j * 7] != 0; j++) {


                                // Column 1 is the command index the row belongs to. Columns 3 to 6
                                // are byte offset, byte length, decode type and CardMessage slot.
                                // For example, a row with index 2, offset 5, length 4, type 3 and
                                // slot 7 takes 4 bytes at offset 5 of response 2, formats them as
                                // money, and stores them in slot 7.
                                int m = kunmingykt.read_data_tbl[j * 7 + 1];
                                if (m == i) {
                                    int s;
                                    int l;
                                    int analyze_type;
                                    int card_msg_num;
                                    s = kunmingykt.read_data_tbl[j * 7 + 3];
                                    l = kunmingykt.read_data_tbl[j * 7 + 4];
                                    analyze_type = kunmingykt.read_data_tbl[j * 7 + 5];
                                    card_msg_num = kunmingykt.read_data_tbl[j * 7 + 6];

                                    // Type 2 stores the integer as a decimal string; type 3 passes
                                    // the same integer through toMoneyIntString; unknown types
                                    // leave the slot untouched.
                                    switch (analyze_type) {
                                        case 0:              //处理成Hex
                                            m_cardmesg.setCardMessage(card_msg_num,
                                                    NFCUtil.toHexString(run_order_byte, s, l));
                                            // The label comes from card_msg_name_tbl at the same
                                            // slot index, so both tables must line up.
                                            metaInfo += CardMessage.card_msg_name_tbl[card_msg_num] + m_cardmesg.getCardMessage(card_msg_num) + "\n";

                                            break;

                                        case 1:               //处理字符串
                                            m_cardmesg.setCardMessage(card_msg_num,
                                                    NFCUtil.byte_gbk_to_String(run_order_byte, s, l));
                                            metaInfo += CardMessage.card_msg_name_tbl[card_msg_num] + m_cardmesg.getCardMessage(card_msg_num) + "\n";
                                            break;

                                        case 2:
                                            m_cardmesg.setCardMessage(card_msg_num,
                                                    String.valueOf(NFCUtil.toInt(run_order_byte, s, l)));

                                            metaInfo += CardMessage.card_msg_name_tbl[card_msg_num] + m_cardmesg.getCardMessage(card_msg_num) + "\n";
                                            break;

                                        case 3:
                                            m_cardmesg.setCardMessage(card_msg_num,
                                                    NFCUtil.toMoneyIntString(NFCUtil.toInt(run_order_byte, s, l)));
                                            metaInfo += CardMessage.card_msg_name_tbl[card_msg_num] + m_cardmesg.getCardMessage(card_msg_num) + "\n";
                                            break;

                                        default:
                                            break;

                                    }
                                }

                            }


                        }

                    }


                    // Type, card id and display number are set only when every command succeeded;
                    // a partial read still reaches commitCardinfo without them.
                    if (m_nsuccess == m_all) {
                        m_cardmesg.setType(1);

                        m_cardmesg.setCard_Id(NFCUtil.toHexString(tagFromIntent.getId()));

                        String tmpstr;
                        // The display number is the unsigned value of toIntR over the tag ID with
                        // arguments 3 and 4, given to rigth_add_char with width 10 and fill "0".
                        tmpstr = String.valueOf(NFCUtil.getUnsignedIntt(NFCUtil.toIntR(tagFromIntent.getId(), 3, 4)));
                        m_cardmesg.setCard_Disp_Id(NFCUtil.rigth_add_char(tmpstr, 10, "0"));

                        metaInfo += CardMessage.card_class_tbl[m_cardmesg.getType()] + "\n";
                        metaInfo += "卡面号：" + m_cardmesg.getCard_Disp_Id() + "\n";
                    }

                    // The finally block closes the channel again, which covers the paths where an
                    // exception skips this line.
                    m_isodep.close();


                    Log.i("card_id", m_cardmesg.getCard_Id());
                    // isSuccess is "0" whenever getType() returns 0 and "1" otherwise, so the
                    // server report and the failure toast both follow that type.
                    commitCardinfo(m_cardmesg, m_cardmesg.getCard_Disp_Id(), m_cardmesg.getCard_Id(), m_cardmesg.getCard_type(),
                            m_cardmesg.getType()==0?"0":"1",m_cardmesg.getTerm_of_validity(),m_cardmesg.getMoney(),"card_info",
                            m_cardmesg.getType(),m_cardmesg.getRecords_of_consumption(),m_cardmesg.getRecharge_record());


                } catch (Exception e) {
                    // Any exception, including a failed connect, transceive or table lookup, ends
                    // here with the same message.
                    ToastUtil.show(this, "暂不支持该类卡");

                    e.printStackTrace();

                } finally {
                    try {
                        if (m_isodep != null) {
                            m_isodep.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Note the argument order: commitCardinfo passes cardType as card_type_str, cardNumber as
     * card_num_str and Term_of_validity as data_str.
     */
    private void gotoIntent(CardMessage m_cardmesg, String card_type_str, String card_num_str, String data_str,
                            String money_str,String cardId,String cardInfo, int cardClassify,
                            String consumptionRecord, String payRecord) {
        Intent intent = new Intent(this, NFCAcountActivity.class);
        // Putting the CardMessage object in an extra requires CardMessage to be Serializable or
        // Parcelable.
        intent.putExtra("card", m_cardmesg);
        intent.putExtra("card_type_str", card_type_str);
        intent.putExtra("card_num_str", card_num_str);
        intent.putExtra("data_str", data_str);
        intent.putExtra("money_str", money_str);
        intent.putExtra("cardId", cardId);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra("cardClassify", cardClassify);
        intent.putExtra("consumptionRecord", consumptionRecord);
        intent.putExtra("payRecord", payRecord);
        intent.putExtra("type", type);
        // setClass retargets the same intent, so Bangdinggongjiaoka gets every extra built above.
        if (isback) {
            intent.setClass(this, Bangdinggongjiaoka.class);
            startActivity(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Same flag as onResume, so dispatch is only disabled when it was enabled.
        if (isNFC_support) {
            stopNFC_Listener();
        }
    }

    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Navigation starts before the request is sent, so the server call runs while the next screen
     * opens; its callback still shows toasts through this activity.
     */
    private void commitCardinfo(final CardMessage cardMessage,final String cardNumber, final String cardId, final String cardType, final String isSuccess, final String Term_of_validity, final String money,
                                final String cardInfo, final int cardClassify, final String consumptionRecord, final String payRecord) {
        gotoIntent(cardMessage, cardType, cardNumber, Term_of_validity,money,cardId,cardInfo,cardClassify,consumptionRecord,payRecord);
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("userId", Constants.USRID);
                                    param.put("cardNumber",cardNumber);
                                    param.put("cardType", cardType);
                                    param.put("isSuccess", isSuccess);
                                    param.put("cardId", cardId);
                                    Log.i("url", Constants.NFCinter + Constants.eCardInterface);
                                    RequestUtil.threadRunWithoutToast(NFCScanActivity.this, Constants.NFCinter + Constants.eCardInterface, param,
                                            new ResponseListener() {
                                                public void onResponse(Map<String, Object> response_map) {
                                                    Log.i("response", response_map.toString());
                                                    // The decision uses the local isSuccess value rather
                                                    // than the server reply, which is only logged.
                                                    if (isSuccess == null || !isSuccess.equals("1")) {
                                                        ToastUtil.show(NFCScanActivity.this, "取卡失败");
                                                    }
                                                }
                                        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With foreground dispatch active, tag intents arrive here; only TECH_DISCOVERED is
        // handled, and other actions are ignored.
        if (android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED
                .equals(intent.getAction())) {
            processIntent(intent);
        }
    }
}
