/*
 * Static entry points that forward network requests to VolleyHttpsUtil, passing the caller's
 * activity, URL, parameter map and ResponseListener through unchanged. No thread is started here;
 * each method calls straight into VolleyHttpsUtil on the caller's own thread.
 */
package com.rallatia.operationModle.auxiliary.util;

import android.app.Activity;

import com.android.volley.toolbox.Volley;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.request.VolleyHttpsUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;

import java.util.HashMap;

public class RequestUtil {

    /**
     * The two threadRun overloads differ only in activity type, so callers built on either
     * XBaseActivity or XBaseFragmentActivity reach the same requestByVelloy call.
     */
    public static void threadRun(final XBaseActivity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        VolleyHttpsUtil.requestByVelloy(activity, httpsurl, param, listener);
    }

    public static void threadRun(final XBaseFragmentActivity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        VolleyHttpsUtil.requestByVelloy(activity, httpsurl, param, listener);
    }

    public static void threadLineRun(final XBaseActivity activity, final String httpsurl, final ResponseListener listener) {
        VolleyHttpsUtil.requestLineByVelloy(activity,  httpsurl,  listener);
    }

    public static void threadRunWithoutToast(final XBaseActivity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
   	 VolleyHttpsUtil.requestByVelloywithOutToast(activity, httpsurl, param, listener);
   }

    /**
     * Unlike the others, this accepts any Activity and builds a fresh Volley request queue from it
     * on every call, then hands that queue to requestByQueuewithOutToast.
     */
    public static void threadVolleryWithoutToast(final Activity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        VolleyHttpsUtil.requestByQueuewithOutToast(activity, Volley.newRequestQueue(activity), httpsurl, param, listener);
    }


}
