/*
 * Builds rows of TextView keys, three keys to a row and each row 50dp high. A tap passes the key's
 * index in the array and its current text to the listener. The listener is looked up at tap time,
 * so it may be set before or after the keys.
 */
package com.jalveDex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A keypad of three keys a row; a tap reports the key's position and text.
 */
public class Keyboard extends LinearLayout {
    private OnClickKeyboardListener onClickKeyboardListener;

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        onClickKeyboardListener = listener;
    }

    public void setKeyboardKeys(String[] keys) {
        // Clears the old keys so each call replaces the keypad rather than adding to it.
        removeAllViews();
        // Converts 50dp to pixels for the row height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at indexes 0, 3, 6 and so on. Ten keys give rows of 3, 3, 3 and 1,
            // and the lone last key fills its row because it is the only child with weight 1.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            final int position = i;
            final TextView key = new TextView(getContext());
            key.setText(keys[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(Color.WHITE);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickKeyboardListener != null) {
                        // Sends the key's text at click time, so it includes any later change to
                        // that TextView.
                        onClickKeyboardListener.onKeyClick(position, key.getText().toString());
                    }
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The 1px margins let the light-gray background show between the white keys as grid
            // lines.
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
        }
    }
}
