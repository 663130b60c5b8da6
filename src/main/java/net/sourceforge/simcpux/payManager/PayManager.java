package net.sourceforge.simcpux.payManager;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import net.sourceforge.simcpux.payResult.PayResult;

import stub.wechat.WeChatPay;

/**
 * Hands an order to the chosen payment channel and brings the outcome back to the screen that asked, as a
 * new intent to that screen (onNewIntent): "paytype" 2 and "flag" (1 paid, 0 not) after Alipay, "paytype" 3
 * and INTENT_PARAM_WX_CODE (WeChat's code: 0 paid, -2 cancelled) after WeChat. Whether an order is paid is
 * the server's to say; screens ask it after this.
 */
public class PayManager {

    public static final String INTENT_PARAM_WX_CODE = "wx_resp_code";
    /** Page codes of the mall screens; the other screens pass small numbers of their own. */
    public static final int PAGE_CODE_DIS_MALL = 11, PAGE_CODE_DIS_MALL_ORDER = 12, PAGE_CODE_DIS_MALL_ORDER_DETAIL = 13;

    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** orderInfo: Alipay's signed order string, or WeChat's pay request as JSON text. */
    public void startPay(final Activity activity, PayModel model, final String orderInfo, int pageCode) {
        if (model == PayModel.AliPay) {
            new Thread(() -> {
                PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
                int paid = "9000".equals(result.getResultStatus()) ? 1 : 0;
                activity.runOnUiThread(() -> back(activity, new Intent().putExtra("paytype", 2).putExtra("flag", paid)));
            }).start();
        } else {
            WeChatPay.pay(orderInfo, code -> back(activity, new Intent().putExtra("paytype", 3).putExtra(INTENT_PARAM_WX_CODE, code)));
        }
    }

    private static void back(Activity activity, Intent outcome) {
        if (!activity.isFinishing()) {
            activity.startActivity(outcome.setClass(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
