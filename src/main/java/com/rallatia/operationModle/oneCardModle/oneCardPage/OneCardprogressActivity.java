/*
 * Runs a four-step NFC card recharge flow (swipe card, pay, write card, done) in one fragment
 * container, with a StepsView marking the current step. showFragment swaps in the fragment for a
 * step, passes it the card data and an order id, and records the step in page. onNewIntent uses
 * page to send each incoming NFC intent to whichever fragment is active. The step fragments move
 * the flow forward themselves by calling showFragment on this activity. The back key asks for
 * confirmation before leaving.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.anton46.stepsview.StepsView;
import com.jalveDex.ToastUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;

public class OneCardprogressActivity extends OneCardBaseActivity {

    StepsView mStepsView;
    /**
     * The order of these labels matches the step numbers 0 to 3 used in showFragment.
     */
    private final String[] labels = {"刷卡", "支付", "写卡", "完成"};
    FragmentManager fm;
    ScanFragment scanFragment;
    OneCardPayFragment oneCardPayFragment;
    WriteFragment writeFragment;
    SuccessFragment successFragment;
    FrameLayout fragment_content;
    /**
     * -1 until the first showFragment call. NFC intents are forwarded only for steps 0, 1 and 2.
     */
    int page = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_layout);
        // A device without NFC only gets a toast; the screen still opens.
        if (nfcAdapter == null) {
            ToastUtil.show(this, "你的手机不支持nfc功能");
        }
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mStepsView = (StepsView) findViewById(R.id.step);
        mStepsView.setCompletedPosition(0).setLabels(labels)
                .setBarColorIndicator(getResources().getColor(R.color.material_blue_grey_800))
                .setProgressColorIndicator(getResources().getColor(R.color.orange))
                .setLabelColorIndicator(getResources().getColor(R.color.orange))
                .drawView();
        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);
        fm = getSupportFragmentManager();
        // Each fragment is created once here and reused whenever the flow returns to its step.
        scanFragment = new ScanFragment();
        oneCardPayFragment = new OneCardPayFragment();
        writeFragment = new WriteFragment();
        successFragment = new SuccessFragment();
        showFragment(0, null, "");
    }

    @Override
    protected void onResume() {
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                // nfcDialog comes from the base activity and is shown on each resume while NFC is
                // switched off.
                nfcDialog.show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Steps 3 and -1 ignore NFC intents, so a card tapped after success does nothing.
        if (page == 0) {
            scanFragment.scanCard(intent);
        } else if (page == 1) {

            oneCardPayFragment.dealIntent(intent);
        } else if (page == 2) {
            writeFragment.dealIntent(intent);
        }
    }

    /**
     * result picks the step: 0 scan, 1 pay, 2 write, 3 success. For example, ScanFragment calls
     * showFragment(1, cardMessage, "") after a card passes its check. The step bar then moves to 1
     * and the pay fragment receives that card and an empty orderId.
     */
    public void showFragment(int result, CardMessage message, String res) {
        XBaseFragment fragment = null;
        switch (result) {
            case 0:
                fragment = scanFragment;
                mStepsView.setCompletedPosition(0).drawView();
                page = 0;
                break;
            case 1:
                fragment = oneCardPayFragment;
                mStepsView.setCompletedPosition(1).drawView();
                page = 1;
                break;
            case 2:
                fragment = writeFragment;
                mStepsView.setCompletedPosition(2).drawView();
                page = 2;
                break;
            case 3:
                fragment = successFragment;
                mStepsView.setCompletedPosition(3).drawView();
                page = 3;
                break;

        }
        // A new bundle is built on every call, so a reused fragment never keeps the card or order
        // id from its previous turn.
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardMessage", message);
        bundle.putString("orderId", res);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes whatever fragment the container holds, so only the current step is
        // attached.
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press. The activity finishes only when the user
        // confirms in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setMessage("一卡通充值中,返回会导致充值中断,是否确定返回?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
