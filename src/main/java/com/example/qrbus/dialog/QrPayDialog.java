package com.example.qrbus.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.example.qrbus.R;

/**
 * The pay dialog of the old recharge screen, which creates it and dismisses it on leaving.
 */
public class QrPayDialog extends Dialog {
    public QrPayDialog(Activity activity) {
        super(activity, R.style.qr_MyDialog);
    }
}
