/*
 * Keeps at most one dialog in a static field. Showing is skipped while the activity is finishing
 * or a dialog is already up. Closing dismisses it and clears the field.
 */
package com.jalveDex;

import android.app.Activity;
import android.app.Dialog;

import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;

/**
 * One app-wide loading spinner: shown over an activity until closeLoadingDialog.
 */
public class ProgressCircle {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity) {
        if (activity.isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new CustomProgressDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the field lets the next show build a new dialog for the activity it is
            // given.
            loadingDialog = null;
        }
    }
}
