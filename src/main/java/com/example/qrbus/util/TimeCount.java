package com.example.qrbus.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS-code countdown on the text that asks for the code: unclickable, showing the seconds left,
 * until it may be asked again.
 */
public class TimeCount extends CountDownTimer {
    private final TextView textView;

    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText((millisUntilFinished / 1000) + "秒后获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
    }
}
