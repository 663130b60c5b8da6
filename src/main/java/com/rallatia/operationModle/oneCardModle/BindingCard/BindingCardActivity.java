/*
 * Lists the user's bound transit cards from the server, lets the user unbind one after a
 * confirmation dialog, and binds a new card from card numbers carried in a new intent. While the
 * activity is resumed, NFC foreground dispatch is enabled through a single-top PendingIntent, so
 * dispatched intents reach onNewIntent on this same instance. Each successful bind or unbind
 * reloads the list through loadData. The list field backs both the adapter and the unbind lookup.
 * The empty-state layout is shown when the server reports no binding, and hidden while a bind is
 * being submitted.
 */
package com.rallatia.operationModle.oneCardModle.BindingCard;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.BundleCardAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardBindActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindingCardActivity extends XBaseActivity {
    /**
     * Backing rows for the adapter. loadData clears and refills this list in place so the adapter
     * keeps the same reference, and the unbind callback reads it by row position.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();// 适配器需要的数据

    private ListView listview;
    private LinearLayout linearLayout;
    private BundleCardAdapter adapter;// 适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangdinggongjiaoka);

        // init must run first, because loadData and setListener use the adapter, the layout and
        // the title-bar button that init sets up.
        init();// 初始化
        loadData();// 加载数据
        setListener();// 设置监听

    }

    /**
     * NFC数据处理
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Tech-discovered intents from foreground dispatch are ignored here. Any other new intent,
        // including one with a null action, is taken as a bind request whose card numbers come
        // from its extras; missing extras reach commitData as null.
        if (intent.getAction() != null && intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            return;
        } else {
            // Hidden while the bind is submitted; commitData shows it again on failure if no card
            // is bound.
            linearLayout.setVisibility(View.GONE);

            String str = intent.getStringExtra("card_num_str");// 读取到的物理卡号
            String cardId = intent.getStringExtra("cardId");// 读取到的NFC卡号

            commitData(str, cardId);
        }

    }

    /**
     * 初始化数据
     */
    private void init() {
        initTop();
        top_title.setText("绑定一卡通");
        right_bn.setImageResource(R.mipmap.img_add);

        right_bn.setVisibility(View.VISIBLE);
        listview = (ListView) findViewById(R.id.one_card_list);

        linearLayout = (LinearLayout) findViewById(R.id.gongjiaoka_buju);

        adapter = new BundleCardAdapter(this, list);
        listview.setAdapter(adapter);

        // NFC初始化
        pi = PendingIntent.getActivity(this, 0, new Intent(this, BindingCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        initNFCData();

    }

    // 本页面的NFC数据的准备
    private void initNFCData() {
        // Support is decided once, here. A missing adapter or NFC switched off disables dispatch
        // for this instance's lifetime, and the flag also keeps onResume and onPause from calling
        // a null nfcAdapter.
        isNFC_support = true;

        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (nfcAdapter == null) {
            isNFC_support = false;
        } else if (!nfcAdapter.isEnabled()) {
            isNFC_support = false;
        }

    }

    public static IntentFilter[] FILTERS;

    public static String[][] TECHLISTS;

    static {
        // Each inner array holds one technology, so a tag offering any one of the five matches.
        // The try is needed because the MIME-typed IntentFilter constructor declares
        // MalformedMimeTypeException.
        try {
            TECHLISTS = new String[][]{new String[]{IsoDep.class.getName()},
                    new String[]{NfcV.class.getName()},
                    new String[]{NfcF.class.getName()},
                    new String[]{NfcA.class.getName()},
                    new String[]{NfcB.class.getName()}
            };

            FILTERS = new IntentFilter[]{new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is resumed, so it is paired
        // with the disable call in onPause.
        if (isNFC_support)
            startNFC_Listener();
    }

    /**
     * Built in init. It targets this activity with FLAG_ACTIVITY_SINGLE_TOP so dispatched tags
     * arrive through onNewIntent instead of starting a new instance. It is mutable so the system
     * can add the tag extras.
     */
    PendingIntent pi;
    // NFC相关
    boolean isNFC_support = true;
    private NfcAdapter nfcAdapter = null;

    private void startNFC_Listener() {
        nfcAdapter.enableForegroundDispatch(this, pi, BindingCardActivity.FILTERS,
                BindingCardActivity.TECHLISTS);
    }

    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNFC_support)
            stopNFC_Listener();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Cleared at request time so stale cards disappear while the request is in flight. If the
        // response fails, the list stays empty and the layout visibility is left unchanged.
        list.clear();
        adapter.notifyDataSetChanged();

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());

        HttpPush.getInstance().startRequest(this,
                requestBody,
                WebUtil.newUrl + Constants.tCList, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if (responseBody.getCode() == 1) {
                            Map<String, Object> map = responseBody.getMap();
                            // String concatenation turns both a numeric and a string type into
                            // text, so 0 and "0" compare alike. Type 0 means no card is bound, and
                            // a missing type is handled the same way.
                            if (map.get("type") != null && ("" + map.get("type")).equals("0")) {// 无绑定
                                linearLayout.setVisibility(View.VISIBLE);

                            } else if (map.get("type") != null && !("" + map.get("type")).equals("0")) {// 有绑定
                                linearLayout.setVisibility(View.GONE);

                                // This local list shadows the field, hence the explicit
                                // BindingCardActivity.this.list. The server data is copied into
                                // the field rather than replacing it, because the adapter holds
                                // the field's reference.
                                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) map.get("data");
                                BindingCardActivity.this.list.clear();
                                BindingCardActivity.this.list.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {// 无绑定
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }

    /**
     * 设置监听
     */
    private void setListener() {
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindingCardActivity.this, OneCardBindActivity.class);
                intent.putExtra("isback", true);
                startActivityForResult(intent, 100);
            }
        });

        adapter.setUnLock(new BundleCardAdapter.UnLock() {
            @Override
            public void unlock(final int postion) {
                // 解绑
                new AlertDialog.Builder(BindingCardActivity.this).setMessage("确定要解绑此一卡通吗？").setPositiveButton(
                        "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // postion is the row the adapter reported when the button was
                                // pressed. The id is read when the user confirms, from the list as
                                // it stands at that moment.
                                deleteCard(list.get(postion).get("id"));// 解绑
                            }
                        }).setNegativeButton("否", null).show();
            }
        });

    }

    /**
     * 删除一个绑定的工交卡
     *
     * @param id 工交卡id
     */
    private void deleteCard(String id) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", id);

        HttpPush.getInstance().startRequest(this,
                requestBody,
                WebUtil.newUrl + Constants.unBindCard, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        // Only code 1 gives feedback. On success the list is reloaded from the
                        // server instead of the row being removed locally.
                        if (responseBody.getCode() == 1) {
                            CommonUtil.showToast(BindingCardActivity.this, responseBody.getMsg());
                            loadData();// 加载数据
                        }
                    }
                });
    }

    /**
     * 提交数据
     *
     * @param cardNumber      物理卡号
     * @param cardInnerNumber NFC卡号
     */
    private void commitData(final String cardNumber, String cardInnerNumber) {

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("cardNumber", cardNumber);
        requestBody.setParam("cardInnerNumber", cardInnerNumber);

        HttpPush.getInstance().startRequest(this, requestBody,
                WebUtil.newUrl + Constants.bindCard, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        // On success the server message is shown and loadData refreshes the list.
                        // On any other code, the empty-state layout hidden in onNewIntent comes
                        // back only if no card is bound.
                        if (responseBody.getCode() == 1) {
                            CommonUtil.showToast(BindingCardActivity.this, responseBody.getMsg());
                            loadData();// 加载数据
                        } else {// 异常情况
                            if (list.isEmpty()) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

}
