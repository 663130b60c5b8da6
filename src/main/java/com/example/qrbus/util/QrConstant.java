/*
 * Holds the relative endpoint and page paths that the QR bus screens join to a base URL, plus
 * helpers that make HttpPush calls and react to the results. gotoDetails fetches one order by id.
 * On the recharge path (isState false) it shows a two-button dialog or opens the consumption list.
 * On the other path it forwards the parsed order to the deposit screen. uploadPictures sends both
 * ID card bitmaps in one multipart request, and for QrUpIdCardActivity it then calls updata to
 * submit the ID number. Each step ends by finishing that activity or calling the supplied
 * UpListenner. showToast keeps one cached Toast and only updates its text.
 */
package com.example.qrbus.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.Appication.MyApplication;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.LoginMessage;
import com.example.qrbus.QrConsumptionActivity;
import com.example.qrbus.QrOpenedEditerActivity;
import com.example.qrbus.QrPayDeposit;
import com.example.qrbus.QrUpIdCardActivity;
import com.example.qrbus.bean.OrderDetailBean;
import com.example.qrbus.dialog.SelfDialog;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.BitmapRequestBody;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QrConstant {

    /**
     * Paths carry no host; the helpers here prepend WebUtil.newUrl, for example detail and
     * setStatus, or WebUtil.image_ip for cardimg.
     */
    public static String putKey = "busQRCodeGenerate/generateQRCode";
    public static String getCreditDetail = "accountDetail/getCreditDetail";
    public static String getDetail = "accountDetail/getDetail";

    public static String getCreditDetails = "account/getCreditDetails";

    public static String getBalance = "account/getBalance";
    public static String detail = "accountDetail/detail";
    /**
     * createAccount and create hold the same path, so either name reaches the same endpoint.
     */
    public static String createAccount = "account/create";
    public static String setPayPwd = "account/setPayPwd";
    public static String modifyPayPwd = "account/modifyPayPwd";
    public static String authcode = "account/authcode";
    public static String bankAuthcode = "account/bankAuthcode";
    public static String setStatus = "account/setStatus";
    public static String depositToBalance = "account/depositToBalance";
    public static String create = "account/create";
    public static String setDeposit = "account/setDeposit";
    public static String cusBankProtocol = "account/getConsumeBankProtocol";
    public static String setBalance = "account/setBalance";
    public static String setBalanceNew = "appuser/acc/recharge/old-platform";
    public static String closAccount = "account/closAccount";
    public static String rmvClosAccount = "account/rmvClosAccount";
    public static String rechargeBankProtocol = "account/getRechargeBankProtocol";
    public static String updateBank = "account/updateBank";

    /**
     * Ends with a slash, so whatever is appended goes straight into the path; for example
     * rechargeResult + "123" gives appuser/acc/recharge/old-platform/status/123.
     */
    public static String rechargeResult = "appuser/acc/recharge/old-platform/status/";

    public static String getBindedCard = "bankcard/getBindedCard";
    public static String delBank = "bankcard/delBank";
    public static String rmvDelBank = "bankcard/rmvDelBank";

    public static String hasActivity = "coupon/hasActivity";
    public static String coupon = "coupon/coupon";
    public static String userCoupons = "coupon/userCoupons";
    public static String count = "coupon/count";
    public static String ticketGiving = "mall/ticketGiving/byOrderNo";

    public static String isShowCoupons = "open/rechargeinfo/isShowCoupons";
    public static String rechargeinfo = "open/rechargeinfo/list";
    public static String rechargeinfoNew = "mall/ruleRechargeGiving/rechargeList";
    public static String deposit = "open/globleSet/deposit";

    /**
     * Starts with a slash, unlike most paths here, and is joined to WebUtil.image_ip in
     * uploadPictures instead of to newUrl.
     */
    public static String cardimg = "/kmbusimg/inform/cardimg";

    public static String creditOpen = "account/creditOpen";
    public static String creditPay = "account/creditPay";

    /**
     * Loads the order detail; for a recharge shows the result dialog, otherwise opens the deposit page.
     */
    public static void gotoDetails(final Activity activity, final boolean isState, String id, final ProgressDialog progressDialog) {
        // The order id is the only parameter, and no progress flag is set, so the caller's
        // ProgressDialog is what shows while the request runs.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", id);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(activity, requestBody, WebUtil.newUrl + detail, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                // Dismissed first on every response, failures included; null is accepted for
                // callers that showed no dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Code 1 counts as success; any other code only shows the server message, and only
                // when it is non-empty.
                if (body.getCode() == 1) {
                    // Posted before the bean is parsed, so subscribers hear of it even when the
                    // data then turns out to be null.
                    EventBus.getDefault().post(new LoginMessage());
                    OrderDetailBean bean = body.dataToBean(OrderDetailBean.class);
                    // A null bean ends the callback with no navigation and no message, although
                    // the event was already posted.
                    if (bean == null) {
                        return;
                    }
                    // On the recharge path, order status "1" shows the two-button dialog; any
                    // other status goes straight to QrConsumptionActivity and closes this screen.
                    if (!isState) {
                        if (bean.getOrder().getStatus().equals("1")) {
                            final SelfDialog selfDialog = new SelfDialog(activity);
                            selfDialog.setMessage("\u5145\u503c\u6210\u529f");
                            // The "no" button opens QrConsumptionActivity and finishes the current
                            // activity, so back does not return to it.
                            selfDialog.setNoOnclickListener("\u4ea4\u6613\u660e\u7ec6", new SelfDialog.onNoOnclickListener() {
                                        @Override
                                        public void onNoClick() {
                                            Intent intent = new Intent(activity, QrConsumptionActivity.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                            selfDialog.dismiss();
                                        }
                                    });
                            selfDialog.setYesOnclickListener("\u7acb\u5373\u4e58\u8f66", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    // The "yes" button fires an implicit intent built only from a
                                    // URI, with no target class, and leaves the current activity
                                    // open.
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse("eltevo://www.main.com"));
                                    activity.startActivity(intent);
                                    selfDialog.dismiss();
                                }
                            });
                            selfDialog.show();
                        } else {
                            Intent intent = new Intent(activity, QrConsumptionActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        // When isState is true, the parsed bean is passed under "order_detail"
                        // together with the flag, and the current screen stays open underneath.
                        Intent intent = new Intent(activity, QrPayDeposit.class);
                        intent.putExtra("order_detail", bean);
                        intent.putExtra("isState", isState);
                        activity.startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(body.getMsg())) {
                        CommonUtil.showToast(activity, body.getMsg());
                    }
                }

            }
        });

    }

    public static String depositInstructions = "img/depositInstructions.html";
    public static String bank_list = "img/vue/bank_list.html";

    public static String privacyPolicy = "/static/html/user-privacy.html";

    public static String useProtocol = "img/useProtocol.html";
    public static String couponRule = "img/couponRule.html";
    public static String topUpInstructions = "img/topUpInstructions.html";

    public static String amountIllustrate = "img/yuEExplain.html";
    public static String creditCard = "img/creditCardProtocol.html";
    public static String userProtocolWx = "img/userProtocolWx.html";
    public static String newuseProtocol = "img/newuseProtocol.html";

    private static NotificationManager mNotifyManager;
    private static NotificationCompat.Builder mBuilder;
    private static int id;
    /**
     * One Toast shared by every showToast call across the app.
     */
    private static Toast toast;

    /**
     * The first call fixes the Toast's context; later calls ignore their context argument and only
     * replace the text. A new message therefore updates the visible toast instead of queuing
     * another one.
     */
    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Uploads the front and back ID card images.
     */
    public static void uploadPictures(final Activity activity, Bitmap front_bitmap, Bitmap contrary_bitmap, final String idcard, final UpListenner upListenner) {
        // Both bitmaps are required; if either is null, no request is made and only a toast is
        // shown.
        if (front_bitmap != null && contrary_bitmap != null) {
            CommonUtil.showToast(MyApplication.getContextObject(), "\u8eab\u4efd\u8bc1\u56fe\u7247\u4e0a\u4f20\u4e2d");
            BitmapRequestBody body = new BitmapRequestBody();
            // Both images share the multipart key "imgfiles" and are named by user id plus a
            // suffix; user 42 gives kmgj_42_1.jpg for the front and kmgj_42_2.jpg for the back.
            body.setBitmapKey("imgfiles");
            body.addBitmap("kmgj_" + TokenSavemanager.userId() + "_1.jpg", front_bitmap);
            body.addBitmap("kmgj_" + TokenSavemanager.userId() + "_2.jpg", contrary_bitmap);
            body.setPrintResult(true);
            body.setPrintRequest(true);
            body.setShowProgress(true);
            // HttpPush's own error display is turned off because every failure branch below shows
            // its own toast.
            body.setShowError(false);
            HttpPush.getInstance().startUpBitmap(activity, body, WebUtil.image_ip + cardimg, new ServerResponseListener() {
                @Override
                public void response(ResponseBody body) {
                    if (body.getCode() == 1) {
                        // Code 1 alone is not enough; the map must also carry "type" equal to "1"
                        // before the next step runs.
                        Map map = body.getMap();
                        // type "1" means the images were stored
                        if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                            body.getMsg();
                            // The follow-up depends on the caller's class. QrUpIdCardActivity
                            // continues to updata, QrOpenedEditerActivity only gets
                            // upListenner.finish(), and any other activity gets no callback.
                            if (activity instanceof QrUpIdCardActivity) {
                                QrConstant.updata(activity, idcard, upListenner);
                            } else if (activity instanceof QrOpenedEditerActivity) {
                                upListenner.finish();
                            }
                        } else {
                            CommonUtil.showToast(MyApplication.getContextObject(), "\u4e0a\u4f20\u5931\u8d25\uff01");
                            // On failure, only QrUpIdCardActivity is closed;
                            // QrOpenedEditerActivity stays open and its UpListenner is not called.
                            if (activity instanceof QrUpIdCardActivity) {
                                activity.finish();
                            }
                        }
                    } else {
                        // Code -10 gets its own message, and every other non-1 code gets the
                        // generic one; both paths close QrUpIdCardActivity the same way.
                        if (body.getCode() == -10) {
                            CommonUtil.showToast(MyApplication.getContextObject(), "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff01");
                        } else {
                            CommonUtil.showToast(MyApplication.getContextObject(), "\u4e0a\u4f20\u5931\u8d25\uff01");
                        }
                        if (activity instanceof QrUpIdCardActivity) {
                            activity.finish();
                        }
                    }
                }
            });
        } else {
            CommonUtil.showToast(activity, "\u65e0\u4e0a\u4f20\u8eab\u4efd\u8bc1\u56fe\u7247");
        }
    }

    /**
     * Callback the caller supplies to be told the upload sequence finished; none of the failure
     * branches here call it.
     */
    public interface UpListenner {
        void finish();
    }

    /**
     * Updates the account status with the ID card number after the images were uploaded.
     */
    private static void updata(final Activity activity, String idcard, final UpListenner upListenner) {
        // Sends the current user id with the ID number. Success here requires code 1 and "type"
        // equal to "2", while the upload step expects "1".
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("idCard", idcard);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(false);
        requestBody.setShowError(false);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(activity, requestBody, WebUtil.newUrl + setStatus, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map map = body.getMap();
                    // A code-1 reply without a "type" key ends with no toast and leaves the
                    // activity open.
                    if (map.containsKey("type")) {
                        if (map.get("type").toString().equals("2")) {
                            CommonUtil.showToast(MyApplication.getContextObject(), "\u4e0a\u4f20\u6210\u529f\uff01");
                            if (activity instanceof QrUpIdCardActivity) {
                                activity.finish();
                            } else if (activity instanceof QrOpenedEditerActivity) {
                                upListenner.finish();
                            }
                        } else {
                            // Falls back to a fixed message when the server sends none.
                            String msg = TextUtils.isEmpty(body.getMsg()) ? "\u4e0a\u4f20\u5931\u8d25" : body.getMsg();
                            CommonUtil.showToast(MyApplication.getContextObject(), msg);
                            if (activity instanceof QrUpIdCardActivity) {
                                activity.finish();
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    // Any non-1 code shows the same fixed message, with no special case for -10 as
                    // in uploadPictures.
                    CommonUtil.showToast(MyApplication.getContextObject(), "\u4e0a\u4f20\u5931\u8d25");
                    if (activity instanceof QrUpIdCardActivity) {
                        activity.finish();
                    }
                }
            }
        });
    }


}
