package com.rallatia.operationModle.auxiliary.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallatia.ccelt.R;

/**
 * A dialog in the iOS style: a title, a message, an optional link and up to two buttons side by side.
 * Built as builder().setTitle(..).setMsg(..).set...Button(..).show().
 */
public class IosDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title, msg, link;
    private Button negative, positive;

    public IosDialog(Context context) {
        this.context = context;
    }

    public IosDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_ios_dialog);
        title = dialog.findViewById(R.id.ios_dialog_title);
        msg = dialog.findViewById(R.id.ios_dialog_msg);
        link = dialog.findViewById(R.id.ios_dialog_link);
        negative = dialog.findViewById(R.id.ios_dialog_negative);
        positive = dialog.findViewById(R.id.ios_dialog_positive);
        return this;
    }

    public IosDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public IosDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    /** A link under the message; without a text it reads "查看说明". */
    public IosDialog setLink(String text, final View.OnClickListener listener) {
        link.setText(text == null ? "查看说明" : text);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(listener);
        return this;
    }

    /** The right button; it closes the dialog after its action where dismiss is true. */
    public IosDialog setPositiveButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        positive.setText(text);
        positive.setTypeface(Typeface.DEFAULT_BOLD);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /** The left button; it closes the dialog after its action. */
    public IosDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
