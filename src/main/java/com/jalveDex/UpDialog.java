package com.jalveDex;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 更新
 */
public class UpDialog extends AlertDialog {
    private UpDialog(Context context) {
        super(context);
    }

    /**
     * Created once; later calls return it and ignore their context, so the first caller's context
     * is kept.
     */
    private static volatile UpDialog upDialog;

    public static UpDialog getInstance(Context context) {
        if (upDialog == null) {
            synchronized (UpDialog.class) {
                if (upDialog == null) {
                    upDialog = new UpDialog(context);
                }
            }
        }
        return upDialog;
    }

}
