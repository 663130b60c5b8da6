/*
 * Stand-in for the WeChat pay side behind PayManager (the WeChat SDK and its pay-result screen are not in
 * the app): no payment is ever made here. A pay request is answered, later on the main thread as WeChat
 * answers, with WeChat's user-cancelled code.
 */
package stub.wechat;

import android.os.Handler;
import android.os.Looper;

public final class WeChatPay {

    public static final int ERR_USER_CANCEL = -2;

    public interface Callback {
        void onResp(int errCode);
    }

    private WeChatPay() {
    }

    public static void pay(String payRequest, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResp(ERR_USER_CANCEL));
    }
}
