/*
 * Uses the TransDialog style with a ProgressBar made in code as the whole content, so no layout
 * file is involved.
 */
package com.rallatia.operationModle.auxiliary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.rallatia.ccelt.R;

/**
 * A spinner on a dimmed, transparent dialog.
 */
public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context) {
        super(context, R.style.TransDialog);
        setContentView(new ProgressBar(context));
    }
}
