/*
 * A CountDownTimer that, when given a TextView, disables taps on it while counting and shows the
 * remaining whole seconds, then re-enables it with a retry label; without a view it only times.
 */
package com.rendaTro;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 *
 * 倒计时，自动显示时间（毫秒），用法：
 * <p>
 * TimerDownUtil timerDown = new TimerDownUtil(btnGetCode, 60000, 1000);
 * timerDown.start();
 */
public class TimerDownUtil extends CountDownTimer {
    //显示倒计时的按钮
    TextView objectText;

    //不显示时间
    public TimerDownUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    public TimerDownUtil(TextView objectText, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.objectText = objectText;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        if (objectText != null) {
            objectText.setClickable(false);
            // Integer division truncates, so 59500 ms remaining shows 59 seconds.
            objectText.setText(millisUntilFinished / 1000 + "秒后获取");
        }

    }

    @Override
    public void onFinish() {
        if (objectText != null) {
            objectText.setClickable(true);
            objectText.setText("重新获取");
        }
    }
}
