package com.jalveDex;

import android.content.Context;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AlertDialog;

/**
 * 更新
 */
public class UpDialog extends AlertDialog {
    private UpDialog(Context context) {
        super(context);
    }

    /**
     * Reused while callers pass the same context; a call with a different context gets a new
     * dialog built on that context.
     */
    private static volatile UpDialog upDialog;
    private static volatile WeakReference<Context> upContext;

    public static UpDialog getInstance(Context context) {
        if (upDialog == null || upContext.get() != context) {
            synchronized (UpDialog.class) {
                if (upDialog == null || upContext.get() != context) {
                    upContext = new WeakReference<>(context);
                    upDialog = new UpDialog(context);
                }
            }
        }
        return upDialog;
    }

}
