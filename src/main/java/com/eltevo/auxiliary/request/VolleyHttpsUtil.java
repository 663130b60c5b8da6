/*
 * Sends form-encoded POST requests and plain GET requests through Volley, then turns each answer,
 * network errors included, into a Map handed to a ResponseListener. Every public method builds a
 * StringRequest, sets a timeout policy with no retries and adds it to a RequestQueue. For all but
 * requestByQueuewithOutToast that queue is taken from the calling activity, so the activity must
 * be an XBaseActivity or XBaseFragmentActivity. Success and error callbacks both go into one of
 * three dealResponse overloads, and errors are first rewritten as a JSON text with ret "-11", so
 * listeners only need to check the ret field. Each overload parses the text as a JSON object,
 * fills a map through JsonUtil and posts the listener call with runOnUiThread.
 */
package com.eltevo.auxiliary.request;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eltevo.auxiliary.util.JsonUtil;
import com.eltevo.auxiliary.util.Mlog;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.XBaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpsUtil {

    //POST方式提交数据
    public static void requestByVelloy(final Activity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        // Joins entries as key=value with '&' between them, so {a=1, b=2} gives "a=1&b=2" in
        // HashMap iteration order. Keys are written as given, values URL-encoded, and an empty map gives an
        // empty body.
        String parame_str = "";
        // m only moves from 0 to 1, on the first entry, and then stays there, so it acts as a flag
        // that decides whether the '&' separator goes in front of the next pair.
        int m = 0;
        for (String s : param.keySet()) {
            String value = s + "=" + Uri.encode(param.get(s));
            if (m > 0) {
                parame_str = parame_str + "&" + value;
            } else {
                parame_str = value;
            }
            if (m == 0) {
                m++;
            }
        }
        // Copied into a final local because the anonymous StringRequest subclass below reads it in
        // getBody, which Volley calls after this method has returned.
        final String parame_str_ = parame_str;
        Mlog.e("参数", parame_str);
        // Both callbacks pick the dealResponse overload that matches the activity's runtime type;
        // an activity of neither type gets no callback.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, response);
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.i("error", error.toString());
                if (activity instanceof XBaseActivity) {
                    // The error becomes single-quoted JSON, which org.json accepts, so the
                    // listener sees ret "-11" and the message. A null message becomes the text
                    // null. A message that contains a single quote breaks parsing, so the listener
                    // gets the "数据解析错误" fallback instead.
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                }
                // The failure toast comes after the dealResponse call; only this POST variant
                // shows it.
                ToastUtil.show(activity, "网络连接失败");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Overriding getBody sends the joined string as the raw request body, using
                // Volley's default form-urlencoded content type; getBytes() with no argument uses
                // the platform default charset.
                return parame_str_.getBytes();
            }
        };
        // Sets a 10-second timeout, zero retries and a backoff multiplier of 0, so a slow server
        // produces one error callback rather than repeated sends.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        // The queue comes from the activity, so for any other kind of Activity nothing is queued
        // and the listener is never called.
        if (activity instanceof XBaseActivity) {
            ((XBaseActivity) activity).getmQueue().add(stringRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            ((XBaseFragmentActivity) activity).getmQueue().add(stringRequest);
        }
    }

    /**
     * Uses the same body building, timeout and activity-based dispatch as requestByVelloy, but
     * also logs the raw response and shows no toast on failure.
     */
    public static void requestByVelloywithOutToast(final Activity activity, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        String parame_str = "";
        int m = 0;
        for (String s : param.keySet()) {
            String value = s + "=" + Uri.encode(param.get(s));
            if (m > 0) {
                parame_str = parame_str + "&" + value;
            } else {
                parame_str = value;
            }
            if (m == 0) {
                m++;
            }
        }
        final String parame_str_ = parame_str;
        Mlog.e("参数", parame_str);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Mlog.e("返回值", response);
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, response);
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.e("返回值", error.toString());
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return parame_str_.getBytes();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        if (activity instanceof XBaseActivity) {
            ((XBaseActivity) activity).getmQueue().add(stringRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            ((XBaseFragmentActivity) activity).getmQueue().add(stringRequest);
        }
    }

    /**
     * Unlike the other POST helpers, it adds the request to the queue the caller passes in, so any
     * Activity works, and both callbacks use the plain Activity overload of dealResponse.
     */
    public static void requestByQueuewithOutToast(final Activity activity, RequestQueue newRequestQueue, final String httpsurl, final HashMap<String, String> param, final ResponseListener listener) {
        String parame_str = "";
        int m = 0;
        for (String s : param.keySet()) {
            String value = s + "=" + Uri.encode(param.get(s));
            if (m > 0) {
                parame_str = parame_str + "&" + value;
            } else {
                parame_str = value;
            }
            if (m == 0) {
                m++;
            }
        }
        final String parame_str_ = parame_str;
        Mlog.e("参数", parame_str);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Mlog.e("返回值", response);
                dealResponse(activity, listener, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.e("返回值", error.toString());
                dealResponse(activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return parame_str_.getBytes();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        // newRequestQueue must not be null; the caller owns this queue and decides when it starts
        // and stops.
        newRequestQueue.add(stringRequest);
    }

    /**
     * Parses response as a JSON object, copies it into rstList through JsonUtil.JsonToHashMap and
     * posts listener.onResponse with runOnUiThread. If a JSONException is thrown, the listener
     * instead gets a map holding only ret "-11" and error "数据解析错误".
     */
    private static void dealResponse(final XBaseActivity activity, final ResponseListener listener, String response) {
        Mlog.e("response", response);
        final Map<String, Object> rstList = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JsonUtil.JsonToHashMap(jsonObject, rstList);
            // The posted Runnable hands the listener this same map instance, so nothing may change
            // rstList after posting.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e1) {
            // clear() removes any entries JsonUtil added before the exception, so the fallback map
            // holds exactly ret and error.
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("error", "数据解析错误");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });
        }
    }

    /**
     * Runs the same steps as the XBaseActivity overload for any Activity. Overload resolution
     * picks it whenever the argument's static type is Activity, as in requestByQueuewithOutToast
     * and in the GET parse-failure path.
     */
    private static void dealResponse(final Activity activity, final ResponseListener listener, String response) {
        Mlog.e("response", response);
        final Map<String, Object> rstList = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JsonUtil.JsonToHashMap(jsonObject, rstList);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e1) {
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("error", "数据解析错误");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });
        }
    }

    //GET方式提交数据
    public static void requestLineByVelloy(final Activity activity, final String httpsurl, final ResponseListener listener) {
        // Expects the response body to be a JSON array and wraps it as {"ret":"1","data":[...]},
        // so GET callers read the same ret and data shape as POST callers.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body such as "[{...},{...}]" gives data with two elements; a body that
                    // starts with '{' throws here and goes to the catch.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret", "1");
                    jsonObject.put("data", jsonArray);
                    if (activity instanceof XBaseActivity) {
                        dealResponse((XBaseActivity) activity, listener, jsonObject.toString());
                    } else if (activity instanceof XBaseFragmentActivity) {
                        dealResponse((XBaseFragmentActivity) activity, listener, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The static type here is Activity, so this call binds to the Activity
                    // overload whatever the runtime type is.
                    dealResponse(activity, listener, "{'ret':'-11','error':'数据解析错误'}");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.i("error", error.toString());
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
                }
            }
        });
        // Uses a shorter 5-second timeout than the POST helpers, still with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                0.0F));
        if (activity instanceof XBaseActivity) {
            ((XBaseActivity) activity).getmQueue().add(stringRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            ((XBaseFragmentActivity) activity).getmQueue().add(stringRequest);
        }
    }

    /**
     * Parses and posts exactly like the other two overloads, but does not log the raw response.
     */
    private static void dealResponse(final XBaseFragmentActivity activity, final ResponseListener listener, String response) {
        final Map<String, Object> rstList = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JsonUtil.JsonToHashMap(jsonObject, rstList);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e1) {
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("error", "数据解析错误");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });
        }
    }
}
