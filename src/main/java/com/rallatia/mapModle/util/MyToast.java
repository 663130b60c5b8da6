package com.rallatia.mapModle.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the middle of the screen, on a dark ground, shown for a given number of milliseconds.
 */
public class MyToast {
    private static final int SHOWN = 3000;
    private final Toast toast;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyToast(Activity activity, CharSequence text, int duration) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xcc000000);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        this.duration = duration;
    }

    public static MyToast makeText(Activity activity, CharSequence text, int duration) {
        return new MyToast(activity, text, duration);
    }

    /** Shows the toast again until the duration has passed, then hides it. */
    public void show() {
        for (int at = 0; at < duration; at += SHOWN) {
            handler.postDelayed(toast::show, at);
        }
        handler.postDelayed(toast::cancel, duration);
    }
}
