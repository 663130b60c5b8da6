package com.rallatia.ccelt.Utils;

import android.content.Context;
import android.os.Environment;

import com.jalveDex.ToastUtil;
import com.rendaTro.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older screens' constants: server bases and paths, the user profile cached after login, and
 * state shared between the older screens.
 */
public class Constants {
    public static String yumingurl = WebUtil.ip;
    public static String yumingurl2 = WebUtil.ip;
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
    public static String rechargeRecordList = "/km_cxapp/appInterface/rechargeRecordList";
    public static String dengche_zhoubian_zhandian = "/km_cxapp/appInterface/nearbyStations";
    public static String dengche_zhoubian_xianlu = "/km_cxapp/appInterface/stationLines";
    public static String dengche_zhoubian_xianlu_shifoushoucang = "/km_cxapp/appInterface/isCollect";
    public static String dengche_zhoubian_xianlu_shoucang = "/km_cxapp/appInterface/collect";
    public static String dengche_zhoubian_xianlu_quxiaoshoucang = "/km_cxapp/appInterface/cancelCollect";
    public static String dengche_zhoubian_xianlu_ditu = "/km_cxapp/appInterface/lineStations";
    public static String dengche_sousuo = "/km_cxapp/appInterface/search";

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

    public static double latitude;
    public static double longitude;
    public static final int[] BussRout = com.rallatia.ccelt.utils.Constants.BussRout;
    public static ArrayList<HashMap<String, String>> sousuolist = new ArrayList<>();

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static String filecache = Environment.getExternalStorageDirectory().getPath() + "/rallatia/cache/";
    public static String bianming_xianlutiaozhengx = "/km_cxapp/appInterface/adjustStations";
    public static String chuxingriqi = "/km_cxapp/appInterface/timeSetting";
    public static String chuxingshijian = "/km_cxapp/appInterface/lineClasses";
    public static String stationIdlist = "";
}
