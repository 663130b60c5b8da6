/*
 * Forwards requests from the app's base activities to HttpsUtil: map parameters go through
 * requestByVelloy, a JSONObject through requestJsonByVelloy, and the listener receives the
 * response.
 */
package com.eltevo.auxiliary.util;

import com.eltevo.auxiliary.request.HttpsUtil;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.XBaseFragmentActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestUtil {

	/**
	 * 发出网络请求
	 */
	public static void threadRun(final XBaseActivity activity,
			final String httpsurl, final HashMap<String, String> param, ResponseListener listener) {
		HttpsUtil.requestByVelloy(activity, httpsurl, param, listener);
	}
	
	public static void threadRun(final XBaseFragmentActivity activity,
			final String httpsurl, final HashMap<String, String> param, ResponseListener listener) {
		HttpsUtil.requestByVelloy(activity, httpsurl, param, listener);
	}
	
	public static void threadRun(final XBaseActivity activity,
			final String httpsurl, final JSONObject param, ResponseListener listener) {
		// Logs the JSON body under the key "param"; param must not be null because toString is
		// called on it.
		Mlog.i("param", param.toString());
		HttpsUtil.requestJsonByVelloy(activity, httpsurl, param, listener);
	}
   

}
