package net.sourceforge.simcpux.payManager;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.payResult.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an order to the chosen payment channel and brings the outcome, as a new intent (onNewIntent), to the
 * screen that handles the page's payments: "paytype" 2 and "flag" (1 paid, 0 not) after Alipay, "paytype" 3 and
 * INTENT_PARAM_WX_CODE (WeChat's BaseResp.ErrCode) after WeChat, and "pay" (the one-card recharge reads it) with
 * either. Whether an order is paid is the server's to say; screens ask it after this. WeChat answers through
 * WXPayEntryActivity, which hands the answer to onWeChatResp.
 */
public class PayManager {

    public static final String INTENT_PARAM_WX_CODE = "wx_resp_code";
    /** Page codes of the mall screens; the other screens pass small numbers of their own. */
    public static final int PAGE_CODE_DIS_MALL = 11, PAGE_CODE_DIS_MALL_ORDER = 12, PAGE_CODE_DIS_MALL_ORDER_DETAIL = 13;

    private static final PayManager INSTANCE = new PayManager();

    /** The screen and page of the WeChat payment last handed to WeChat, where its answer goes. */
    private Class<?> weChatScreen;
    private int weChatPage;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** orderInfo: Alipay's signed order string, or WeChat's pay request as JSON text. */
    public void startPay(final Activity activity, PayModel model, final String orderInfo, final int pageCode) {
        if (model == PayModel.AliPay) {
            new Thread(() -> {
                PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
                int paid = "9000".equals(result.getResultStatus()) ? 1 : 0;
                activity.runOnUiThread(() -> back(activity, pageCode, activity.getClass(), new Intent().putExtra("paytype", 2).putExtra("flag", paid)));
            }).start();
        } else {
            weChatScreen = activity.getClass();
            weChatPage = pageCode;
            if (!sendWeChatPay(activity, orderInfo)) {
                back(activity, pageCode, weChatScreen, new Intent().putExtra("paytype", 3).putExtra(INTENT_PARAM_WX_CODE, BaseResp.ErrCode.ERR_SENT_FAILED));
            }
        }
    }

    /** WeChat's answer to the payment handed to it (from WXPayEntryActivity): its errCode goes where a refusal's would. */
    public void onWeChatResp(Activity entry, BaseResp resp) {
        if (weChatScreen != null) {
            back(entry, weChatPage, weChatScreen, new Intent().putExtra("paytype", 3).putExtra(INTENT_PARAM_WX_CODE, resp.errCode));
            weChatScreen = null;
        }
    }

    /** WeChat's pay request (its APP-pay fields); false where WeChat refuses it (not installed). */
    private static boolean sendWeChatPay(Activity activity, String orderInfo) {
        PayReq req = new PayReq();
        try {
            JSONObject o = new JSONObject(orderInfo);
            req.appId = o.optString("appid");
            req.partnerId = o.optString("partnerid");
            req.prepayId = o.optString("prepayid");
            req.packageValue = o.optString("package");
            req.nonceStr = o.optString("noncestr");
            req.timeStamp = o.optString("timestamp");
            req.sign = o.optString("sign");
        } catch (JSONException e) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        return api.registerApp(req.appId) && api.sendReq(req);
    }

    /**
     * Page 1 (a custom line's order or tickets, from the subscribe flow) ends on its orders (order_type 1, as the
     * subscribe screen's 订单 opens them); page 2 (a shuttle ticket) on ScheduledBusActivity, which opens the
     * shuttle orders; the others on the caller.
     */
    private static void back(Activity activity, int pageCode, Class<?> caller, Intent outcome) {
        if (pageCode == 1) outcome.putExtra("order_type", 1);
        if (!activity.isFinishing()) {
            activity.startActivity(outcome.putExtra("pay", true).setClass(activity, pageCode == 1 ? MyOrderActivity.class
                    : pageCode == 2 ? ScheduledBusActivity.class : caller)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
