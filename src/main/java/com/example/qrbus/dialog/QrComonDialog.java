/*
 * Dialog subclass that adds nothing of its own; its three constructors forward to the matching
 * Dialog constructors, letting a subclass choose a theme or cancel handling.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义Dialog的基类
 */

public class QrComonDialog extends Dialog {



    public QrComonDialog(Context context) {
        super(context);
    }

    public QrComonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected QrComonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
