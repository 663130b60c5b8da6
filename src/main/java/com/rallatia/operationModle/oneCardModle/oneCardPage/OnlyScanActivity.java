/*
 * Reads a card over NFC only to show its details. Each NFC intent is parsed by ScanUtil.scanCard.
 * A failed read shows a toast, and a successful read opens ShowCardMessageActivity with the parsed
 * CardMessage as the "cardMessage" extra. On resume, the NFC settings dialog appears if NFC is
 * switched off.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;

import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.ScanUtil;

public class OnlyScanActivity extends OneCardBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.scan_card_only_read);
        initTop();
        top_title.setText("查询一卡通");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                nfcDialog.show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null result means the card could not be parsed, and the user may simply tap again.
        CardMessage cardMessage = ScanUtil.scanCard(intent);
        if (cardMessage == null) {
            CommonUtil.showToast(this, "读卡失败");
        } else {
            Intent intent1 = new Intent(this, ShowCardMessageActivity.class);
            intent1.putExtra("cardMessage", cardMessage);
            startActivity(intent1);
        }
        super.onNewIntent(intent);
    }
}
