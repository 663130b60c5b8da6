/*
 * Shows one update prompt at a time and opens the given address in a browser chooser when the user
 * taps update. The dialog and its Activity are held in static fields. A repeat call while they are
 * set does nothing, and dismissing the dialog clears them through closeLoadingDialog so the next
 * call builds a fresh dialog.
 */
package com.jalveDex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.example.baseapplicationmodule.R;

/**
 * 提示用户升级，点击更新后由浏览器打开下载地址
 */
public class UpDialogBuilder {

    /**
     * Non-null while a dialog is built and not yet dismissed and its Activity is alive;
     * showLoadingDialog ignores calls in that state, including their msg and url.
     */
    private  static AlertDialog updataDialog;

    /**
     * Activity the held dialog was built on, used to detect a dialog left behind by a finished
     * Activity.
     */
    private static Activity updataActivity;

    public static void showLoadingDialog(final Activity context, String msg, final String url) {

        // Drops state left by an Activity that is finishing or destroyed, so a new Activity can
        // still get a prompt.
        if (updataDialog != null && updataActivity != null
                && (updataActivity.isFinishing() || updataActivity.isDestroyed())) {
            updataDialog = null;
            updataActivity = null;
        }
        if (null == updataDialog) {
            updataActivity = context;
            updataDialog = new AlertDialog.Builder(context)
                    .setTitle("更新提示")
                    .setMessage(msg)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 让手机的浏览器给调起来，
                            // 由浏览器来访问下载
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));

                        }
                    })
                    .setIcon(R.drawable.common_app_icon)
                    .create();
            // Together with the key listener below, this leaves the update button, which dismisses
            // the dialog by standard AlertDialog behaviour, as the way to close it.
            updataDialog.setCancelable(false);
            updataDialog.setCanceledOnTouchOutside(false);
            updataDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes back presses; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            updataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    closeLoadingDialog();
                }
            });
            updataDialog.show();
        }

    }


    /**
     * Dismisses the dialog if it is showing and clears both fields; with nothing held it does
     * nothing.
     */
    public static void closeLoadingDialog() {

        if (updataDialog != null) {
            if (updataDialog.isShowing()) {
                updataDialog.dismiss();
            }
            updataDialog = null;
            updataActivity = null;
        }
    }


}
