/*
 * Base for the one-card screens that routes NFC tag taps to the visible activity. onCreate gets
 * the device's default adapter, which is null without NFC hardware, and builds a dialog asking the
 * user to turn NFC on; subclasses decide when to show it. While the activity is resumed and NFC is
 * on, foreground dispatch sends tags matching FILTERS and TECHLISTS back to this same activity.
 * onPause turns dispatch off again and dismisses the dialog.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class OneCardBaseActivity extends XBaseActivity {

    /**
     * Each inner array is one alternative, so a tag that supports any one of IsoDep, NfcV, NfcF,
     * NfcA or NfcB matches; FILTERS accepts tech-discovered intents of any MIME type.
     */
    public static String[][] TECHLISTS;
    public static IntentFilter[] FILTERS;

    static {
        try {

            // 设置卡的技术和种类编码格式
            TECHLISTS = new String[][]{{IsoDep.class.getName()}, {NfcV.class.getName()}, {NfcF.class.getName()},
                    {NfcA.class.getName()}, {NfcB.class.getName()}};
            // 设置intent过滤器
            FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};

        } catch (Exception ex) {
        }
    }

    private int NFCRequest = 1;
    protected NfcAdapter nfcAdapter = null;

    @Override
    protected void onResume() {
        super.onResume();
        if (null != nfcAdapter && nfcAdapter.isEnabled()) {
            checkPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // nfcDialog is built in onCreate, so it exists here; it is dismissed so it does not stay
        // attached after the activity leaves the foreground.
        nfcDialog.dismiss();
        if (nfcAdapter != null && nfcAdapter.isEnabled())
            stopNFC_Listener();
    }

    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }

    AlertDialog nfcDialog;

    private void initNfcDialog() {
        // Both buttons finish the activity; confirm first opens the system NFC settings.
        nfcDialog = new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("是否启动NFC")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 转到NFC设置
                        startActivityForResult(
                                new Intent(Settings.ACTION_NFC_SETTINGS),
                                0);
                        finish();
                    }
                }).create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNFCData();
        initNfcDialog();

    }

    private void initNFCData() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
    }

    private void checkPermission() {
        startNFC_Listener();
    }

    private void startNFC_Listener() {
        PendingIntent pendingIntent = null;
        // The intent targets the running subclass with SINGLE_TOP, so a tag is delivered to its
        // onNewIntent instead of a new instance. From Android 12 a mutability flag is required,
        // and it must be mutable so the system can add the tag extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 及以上需指定 PendingIntent 可变性
            pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this,
                            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS,
                TECHLISTS);
    }
}
