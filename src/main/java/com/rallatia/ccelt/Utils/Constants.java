/*
 * Process-wide mutable statics for the older screens: path strings that begin with a slash and are
 * appended to yumingurl, as HttpsUtil.upHeader does with the photo path, the logged-in user's
 * profile, the last position and a search list, plus helpers for a spinner, camera capture and
 * Uri-to-path lookup. Only BussRout is final, so any screen can overwrite a path or profile field
 * and all others see the change. Several names repeat in the newer utils.Constants with other
 * values, so the import decides which one a screen gets.
 */
package com.rallatia.ccelt.Utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalveDex.ToastUtil;
import com.rendaTro.PhotoUtil;
import com.rendaTro.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older screens' constants: server bases and paths, the user profile cached after login, and
 * state shared between the older screens.
 */
public class Constants {
    /**
     * Read once when the class initializes, so a later reassignment of WebUtil.ip is not reflected
     * here; yumingurl2 holds the same value.
     */
    public static String yumingurl = WebUtil.ip;
    public static String yumingurl2 = WebUtil.ip;
    /**
     * A different help page from the newer utils.Constants.help, which uses flag=instructions.
     */
    public static String help = "/km_cxapp/help.jsp?flag=help";
    public static String UserAgree = WebUtil.UserAgree;
    public static String huoquxinxi = "/km_cxapp/appInterface/getUserInfo";
    public static String geren_denglu = "/km_cxapp/appInterface/login";
    public static String geren_zhuce = "/km_cxapp/appInterface/register";
    public static String geren_yanzhenma = "/km_cxapp/appInterface/getAuthCode";
    public static String geren_wangjimima = "/km_cxapp/appInterface/setPassword";
    public static String geren_xiugaigerenxinxi = "/km_cxapp/appInterface/updateUserInfo";
    public static String geren_qiandao = "/km_cxapp/appInterface/sign";
    public static String geren_chaxun = "/km_cxapp/appInterface/getIntegral";
    public static String geren_chengkexinxi = "/km_cxapp/appInterface/getPassengers";
    public static String geren_shanchuchengkexinxi = "/km_cxapp/appInterface/deletePassenger";
    public static String geren_bangdinggongjiaoka = "/km_cxapp/appInterface/bindCard";
    public static String chaxungongjiaoka = "/km_cxapp/appInterface/getCards";
    public static String jiebang = "/km_cxapp/appInterface/unBindCard";
    /**
     * Same name as utils.Constants.rechargeRecordList, but a different path on a different base.
     */
    public static String rechargeRecordList = "/km_cxapp/appInterface/rechargeRecordList";
    public static String dengche_zhoubian_zhandian = "/km_cxapp/appInterface/nearbyStations";
    public static String dengche_zhoubian_xianlu = "/km_cxapp/appInterface/stationLines";
    public static String dengche_zhoubian_xianlu_shifoushoucang = "/km_cxapp/appInterface/isCollect";
    public static String dengche_zhoubian_xianlu_shoucang = "/km_cxapp/appInterface/collect";
    public static String dengche_zhoubian_xianlu_quxiaoshoucang = "/km_cxapp/appInterface/cancelCollect";
    public static String dengche_zhoubian_xianlu_ditu = "/km_cxapp/appInterface/lineStations";
    public static String dengche_sousuo = "/km_cxapp/appInterface/search";

    /**
     * Static, so null until a login sets them and shared by every screen; they change only by
     * reassignment and are lost when the process ends.
     */
    public static String USRID;
    public static String userName;
    public static String nickName;
    public static String name;
    public static String photo;
    public static String sex;
    public static String birthday;
    public static String cellPhone;
    public static String integral;
    public static String lastReportDate;
    public static String idCard;
    public static String email;
    public static String cardNumber;

    /**
     * 0.0 until a position is stored; separate from the coordinates in the newer utils.Constants.
     */
    public static double latitude;
    public static double longitude;
    /**
     * The same array object as the newer class's, so a write to one element shows through both
     * names.
     */
    public static final int[] BussRout = com.rallatia.ccelt.utils.Constants.BussRout;
    /**
     * One list shared by the older search screens; nothing in this class clears it.
     */
    public static ArrayList<HashMap<String, String>> sousuolist = new ArrayList<>();

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    /**
     * Computed when the class loads and ends with a slash, so a file name can be appended
     * directly.
     */
    public static String filecache = Environment.getExternalStorageDirectory().getPath() + "/rallatia/cache/";
    public static String bianming_xianlutiaozhengx = "/km_cxapp/appInterface/adjustStations";
    public static String chuxingriqi = "/km_cxapp/appInterface/timeSetting";
    public static String chuxingshijian = "/km_cxapp/appInterface/lineClasses";
    public static String stationIdlist = "";
    public static String geren_shangchuantouxiang = "/km_cxapp/appInterface/uploadPhoto";

    /**
     * A spinner over the activity's content, for the caller to show and hide.
     */
    public static View getprogrseebar(Activity activity) {
        // Each call adds another bar, centred in the content frame, and nothing here removes it;
        // the caller keeps the returned view to hide or remove it.
        ProgressBar bar = new ProgressBar(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return bar;
    }

    /**
     * The camera writes to filecache + fileName; the shot comes back with request code 1.
     */
    public static void takePhoto(Activity activity, String fileName) {
        // Creates the cache folder first so it exists before the camera writes; fileName must be a
        // bare name or a path relative to that folder.
        new File(filecache).mkdirs();
        activity.startActivityForResult(PhotoUtil.INSTANCE.dispatchTakePictureIntent(activity, new File(filecache + fileName)), 1);
    }

    public static boolean hasSdcard() {
        // True only for the fully mounted state; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file path behind a file or media Uri; null when the media store has none.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null; the finally block closes the cursor even when getString
            // throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
