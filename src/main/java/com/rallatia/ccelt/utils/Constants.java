/*
 * Holds relative API paths grouped by feature, the request codes and route modes the plan screens
 * share, process-wide position state and stateless helpers. Every field except refresh, BussRout
 * and the three request codes is a non-final static, so any screen can reassign it and all others
 * see the change until the process ends. Apart from the two web-view pages, nothing here joins a
 * path to its base; the caller does that. Several names repeat in the older Utils.Constants with
 * other values, so the import decides which one a screen gets.
 */
package com.rallatia.ccelt.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.rendaTro.WebUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main version's constants: server paths (appended to WebUtil.newUrl, WebUtil.ip or, through
 * HttpPush.transToRealGetUrl, WebUtil.ipNew), request codes, state shared between screens, and small
 * helpers.
 */
public class Constants {
    // home: banners, news, check-in
    public static String banners = "open/imgApp/banners";
    /**
     * Paths in every group except the older-flow one carry no leading slash, unlike the /ecardold
     * and /km_cxapp paths below.
     */
    public static String getNewsList = "app/getNewsList";
    public static String getNewsDetail = "app/getNewsDetail";
    public static String sign = "app/sign";

    // user centre
    public static String message = "user/message";
    public static String messageList = "user/messageList";
    public static String message_center = "user/message_center";
    public static String msgTypeList = "user/msgTypeList";
    public static String useradvice = "user/useradvice";
    public static String updateSet = "user/updateSet";
    public static String userCancel = "user/userCancel";
    public static String addPassengers = "user/addPassengers";
    public static String updatePassengers = "user/updatePassengers";
    public static String commonPassengers = "user/commonPassengers";
    public static String deletePassengers = "user/deletePassengers";

    // waiting for a bus, favourites, transfer planning
    public static String searchNearbyStation = "bus/searchNearbyStation";
    public static String singleLine = "bus/singleLine";
    public static String getlines = "bus/getlines";
    public static String linestart = "bus/linestart";
    public static String searchbykey = "bus/searchbykey";
    public static String planlines = "bus/planlines";
    public static String comparestation = "bus/comparestation";
    public static String savesearchhistory = "bus/savesearchhistory";
    public static String getCollect = "bus/getCollect";
    public static String isCollect = "bus/isCollect";
    public static String collect = "bus/collect";

    // shuttle and custom bus
    public static String buslines = "custom/buslines";
    public static String customerlines = "open/bus/customerlines";
    public static String customerlineclass = "custom/customerlineclass";
    public static String linepoints = "open/bus/linepoints";
    public static String lineBrowserDetail = "custom/lineBrowserDetail";
    public static String timesetting = "custom/timesetting";
    public static String getTime = "custom/getTime";
    public static String surplusticket = "custom/surplusticket";
    public static String specialservices = "custom/specialservices";
    public static String cartypes = "custom/cartypes";
    public static String subbusorder = "custom/subbusorder";
    /**
     * These two start with order/ rather than custom/, although they sit in this group.
     */
    public static String subcustlineorder = "order/subcustlineorder";
    public static String submitcustomorder = "order/submitcustomorder";
    public static String submitrequirement = "custom/submitrequirement";
    public static String charteredbus = "custom/charteredbus";
    public static String hotphone = "custom/hotphone";
    public static String allorders = "custom/allorders";
    public static String busorders = "custom/busorders";
    public static String custombusorders = "custom/custombusorders";
    public static String cancelorder = "custom/cancelorder";
    public static String deleteorder = "custom/deleteorder";
    public static String repay = "custom/repay";
    public static String refundinfo = "custom/refundinfo";
    public static String refundMessage = "custom/refundMessage";
    public static String confirmgeton = "custom/confirmgeton";
    public static String submitadvice = "custom/submitadvice";
    public static String adjuststations = "custom/adjuststations";

    // transit card (one-card)
    public static String checkCard = "ecard/checkCard";
    public static String bindCard = "ecard/bindCard";
    public static String unBindCard = "ecard/unBindCard";
    public static String tCList = "ecard/tCList";
    public static String rechargediscount = "ecard/rechargediscount";
    public static String saveRechargeOrder = "ecard/saveRechargeOrder";
    public static String payQueryNew = "ecard/payQueryNew";
    public static String getRechargeListByUserId = "ecard/getRechargeListByUserId";
    public static String getRechargeInfoByOrderId = "ecard/getRechargeInfoByOrderId";
    /**
     * Same name as Utils.Constants.rechargeRecordList, which holds an older path.
     */
    public static String rechargeRecordList = "ecard/rechargeRecordList";
    public static String swipeCardDelay = "ecard/swipeCardDelay";
    public static String swipeCardTimely = "ecard/swipeCardTimely";
    public static String receivedata = "ecard/receivedata";
    /**
     * These three end with an underscore; the same names without it are the older-flow paths
     * below, so the underscore picks the flow.
     */
    public static String sendDataToServer_ = "ecard/sendDataToServer_";
    public static String writeCardSuccess_ = "ecard/writeCardSuccess_";
    public static String reReadCardInfoFailed_ = "ecard/reReadCardInfoFailed_";
    public static String ecardWriteRecordUpload = "ecard/ecardWriteRecordUpload";
    public static String refundOnline = "ecard/refundOnline";
    /**
     * Holds the base URL itself, copied when the class initializes, so a later reassignment of
     * WebUtil.newUrl is not reflected.
     */
    public static String NFCinter = WebUtil.newUrl;
    public static String saveErrorMsg = "ecard/saveErrorMsg";

    // transit card, older flow and help (on WebUtil.ip)
    public static String eCardInterface = "/ecardold/eCardInterface";
    public static String isCanPay = "/ecardold/isCanPay";
    public static String payQuery = "/ecardold/payQuery";
    public static String saveEcardPayOrde = "/ecardold/saveEcardPayOrde";
    public static String sendDataToServer = "/ecardold/sendDataToServer";
    public static String receiveData = "/ecardold/receiveData";
    public static String isReceviedCmd = "/ecardold/isReceviedCmd";
    public static String writeCardSuccess = "/ecardold/writeCardSuccess";
    public static String writeCardError = "/ecardold/writeCardError";
    public static String saveWriteCardRecord = "/ecardold/saveWriteCardRecord";
    public static String reReadCardInfoFailed = "/ecardold/reReadCardInfoFailed";
    public static String hotLine = "/ecardold/hotLine";
    /**
     * Uses flag=instructions; Utils.Constants.help uses flag=help, so the two classes open
     * different pages.
     */
    public static String help = "/km_cxapp/help.jsp?flag=instructions";

    // discount mall (on WebUtil.ipNew)
    public static String getGoodsType = "mall/getGoodsType";
    public static String getBanner = "mall/getBanner";
    public static String getGoodsPage = "mall/getGoodsPage";
    /**
     * Ends in ?id=, so the caller appends the id, e.g. getGoodsDetail + "12" gives
     * mall/getGoodsDetail?id=12; the same holds for getQrCode and getTicketDetail.
     */
    public static String getGoodsDetail = "mall/getGoodsDetail?id=";
    public static String createDiscountOrder = "mall/createDiscountOrder";
    public static String rePayDiscountOrder = "mall/rePayDiscountOrder";
    public static String checkPayResult = "mall/checkPayResult";
    public static String getDiscountOrderList = "mall/getDiscountOrderList";
    public static String cancelOrder = "mall/cancelOrder";
    public static String getDiscountOrderDetail = "mall/getDiscountOrderDetail";
    public static String getOrderCountdown = "mall/getOrderCountdown";
    public static String refundTicket = "mall/refundTicket";
    public static String getDiscountTicket = "mall/getDiscountTicket";
    public static String getQrCode = "mall/getQrCode?id=";
    public static String getTicketDetail = "mall/getTicketDetail?id=";
    public static String getTicketUseRecord = "mall/getTicketUseRecord";
    public static String invoice = "mall/invoice";

    // pages opened in a web view
    public static String Recharge_explain = WebUtil.ip + "/km_cxapp/help.jsp?flag=recharge";
    /**
     * Both pages are joined to WebUtil.ip when the class initializes, so they keep that value even
     * if WebUtil.ip is later reassigned.
     */
    public static String passenger_agreement = WebUtil.ip + "/km_cxapp/help.jsp?flag=passenger";

    /** Broadcast action: the orders changed. */
    public static final String refresh = "com.rallatia.ccelt.refresh";
    /** Joins the fields of a search-history record sent to savesearchhistory. */
    public static String split = "#";
    /** Bus route modes of the four plan tabs: default, fewest transfers, least walking, no subway. */
    public static final int[] BussRout = {0, 2, 3, 5};
    /**
     * Three distinct request codes, 1, 2 and 3; Utils.Constants.takePhoto also uses 1, so a screen
     * that starts both must tell those results apart some other way.
     */
    public static final int QIDIAN = 1;
    public static final int ZHONGDIAN = 2;
    public static final int CHOOSEMEMBER = 3;

    /** The position last found by the map screens. */
    public static double latitude;
    /**
     * Distinct from the Utils.Constants coordinates; both pairs start at 0.0, so a read before any
     * position is stored gives 0, 0.
     */
    public static double longitude;
    /**
     * Starts empty and is separate from Utils.Constants.stationIdlist, so a value set through one
     * import is not seen through the other.
     */
    public static String stationIdlist = "";

    public static int dip2px(Context context, float dp) {
        // Scales by screen density and adds 0.5 before the int cast to round, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28; a negative dp truncates toward zero instead, so -10
        // gives -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int Dp2Px(Context context, float dp) {
        // Same result as dip2px under another name.
        return dip2px(context, dp);
    }

    /** Turns the maps of a reply's list into beans of the given class. */
    public static <T> ArrayList<T> dealData(List<?> data, Class<T> type) {
        // Each element goes through Gson twice, to JSON and back into type, so map keys must match
        // the bean's field names, e.g. {"id":"7"} fills NewBean.id; null data gives an empty list.
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        if (data != null) {
            for (Object m : data) {
                list.add(gson.fromJson(gson.toJson(m), type));
            }
        }
        return list;
    }

    public static String keepDecimalTwo(double value) {
        // Locale.US keeps the decimal point a dot whatever the device locale, e.g. 3.456 gives
        // "3.46" and 2 gives "2.00".
        return String.format(Locale.US, "%.2f", value);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service or an active network is missing; isConnected is false while the
        // network is only connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Launches the custom-bus mini-program through WeChat's SDK; false where WeChat refuses (not installed). The
     * app's code names neither its WeChat app id nor the mini-program's id (userName): none is given here.
     */
    public static boolean gotoMiniprogress(Activity activity) {
        // The && stops at a null activity before any SDK call; the request carries the Req's
        // default fields.
        return activity != null && WXAPIFactory.createWXAPI(activity, null).sendReq(new WXLaunchMiniProgram.Req());
    }
}
