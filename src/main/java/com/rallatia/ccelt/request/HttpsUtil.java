package com.rallatia.ccelt.request;

import android.app.Activity;

import com.Appication.MyApplication;
import com.rallatia.operationModle.auxiliary.request.VolleyHttpsUtil;

import java.util.HashMap;

/**
 * The older screens' POST helper: the reply reaches the listener as a map on the UI thread.
 */
public class HttpsUtil {
    public interface ResponseListener extends com.rallatia.operationModle.auxiliary.request.ResponseListener {
    }

    public static void request(Activity activity, String url, HashMap<String, String> param, ResponseListener listener) {
        VolleyHttpsUtil.requestByQueuewithOutToast(activity, MyApplication.getInstance().getRequestQueue(), url, param, listener);
    }
}
