package com.rallatia.ccelt.request;

import android.app.Activity;
import android.graphics.Bitmap;

import com.Appication.MyApplication;
import com.android.volley.MultipartRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.operationModle.auxiliary.request.VolleyHttpsUtil;
import com.rentarex.ResponseBody.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' POST helper: the reply reaches the listener as a map on the UI thread.
 */
public class HttpsUtil {
    public interface ResponseListener extends com.rallatia.operationModle.auxiliary.request.ResponseListener {
    }

    public static void request(Activity activity, String url, HashMap<String, String> param, ResponseListener listener) {
        VolleyHttpsUtil.requestByQueuewithOutToast(activity, MyApplication.getInstance().getRequestQueue(), url, param, listener);
    }

    /**
     * Uploads the bitmap as the part named name, with params as form fields, to the old photo
     * path; the reply reaches the listener as a map, a failure as ret -11.
     */
    public static void upHeader(RequestQueue queue, Activity activity, String name, Bitmap bitmap, Map<String, String> params, final ResponseListener listener) {
        Map<String, Bitmap> bitmaps = new HashMap<>();
        bitmaps.put(name + ".jpg", bitmap);
        final Response.Listener<String> reply = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, Object> map = new HashMap<>();
                try {
                    JsonUtil.JsonToHashMap(new JSONObject(response), map);
                } catch (JSONException e) {
                    map.clear();
                    map.put("ret", "-11");
                    map.put("main_error", "数据解析错误");
                }
                listener.onResponse(map);
            }
        };
        queue.add(new MultipartRequest(Constants.yumingurl + Constants.geren_shangchuantouxiang, reply, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reply.onResponse("{'ret':'-11','main_error':'" + error.getMessage() + "'}");
            }
        }, name, bitmaps, params));
    }
}
