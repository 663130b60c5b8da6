/*
 * Sends form-encoded POST requests, and one GET request, through Volley and hands every outcome to
 * a ResponseListener as a map. Each POST method percent-encodes the HashMap values into a
 * key=value body joined by '&'. It then builds a StringRequest with a single-attempt timeout and
 * queues it on the application's shared queue or on a queue the caller supplies. Successful bodies
 * and network errors both go through dealResponse, which parses the text as a JSON object, copies
 * it into a map with JsonUtil and calls the listener through the activity's runOnUiThread.
 * Failures arrive as a map whose ret is "-11" with a main_error entry, so callers check ret; there
 * is no separate error callback.
 */
package com.rallatia.operationModle.auxiliary.request;

import android.app.Activity;

import com.Appication.MyApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rallatia.operationModle.auxiliary.util.Mlog;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;
import com.rentarex.ResponseBody.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具
 */
public class VolleyHttpsUtil {

    /**
     * The request is queued only when activity is an XBaseActivity or an XBaseFragmentActivity;
     * for any other Activity nothing is sent and the listener is never called. param must be
     * non-null because its keys are iterated.
     */
    public static void requestByVelloy(final Activity activity, final String httpsurl,
                                       HashMap<String, String> param, final ResponseListener listener) {

        // Each encoded pair is appended after an '&'; count only records that the first pair has
        // been written. For example {a=1, b=x y} gives "a=1&b=x+y", with pair order following
        // HashMap iteration, which is unspecified. Keys are written as they are, and an empty map
        // gives an empty body.
        String params = "";
        int count = 0;
        for (String key : param.keySet()) {
            String keys = key + "=" + encodeValue(param.get(key));
            if (count > 0) {
                keys = params + "&" + keys;
            }
            params = keys;
            if (count == 0)
                count++;
        }

        Mlog.e("参数", params);
        // Copied into a final local so the anonymous request subclass below can capture it in
        // getBody.
        final String parame_str_ = params;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The cast picks the matching dealResponse overload at compile time; the overloads
                // parse the text the same way.
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, response);
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, response);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.i("main_error", error.toString());
                if (activity instanceof XBaseActivity) {
                    // The network failure is turned into JSON text with ret -11 and Volley's
                    // message, so the listener sees the same map shape as a server reply. org.json
                    // accepts the single quotes; a null message becomes the text "null", and a
                    // message containing a quote makes parsing fail, so the parse-error map is
                    // delivered instead.
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                }
            }
        }


        ) {
            // Supplies the encoded form string as the POST body, in place of the one Volley would
            // build from getParams.
            public byte[] getBody() throws AuthFailureError {

                return parame_str_.getBytes();
            }
        };
        // Zero retries and a backoff multiplier of 0 mean a slow server produces one error
        // callback, not a repeated POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));//延迟10秒 超时
        if (activity instanceof XBaseActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        }

    }


    /**
     * Percent-encodes one value as UTF-8 form data; for example "a b&c" becomes "a+b%26c". A null
     * value becomes the text "null" through String.valueOf, and if UTF-8 were unsupported the raw
     * text would be returned.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Parses the response as a JSON object, copies it into a new map with JsonUtil, and calls the
     * listener through runOnUiThread, which runs at once when already on the UI thread and
     * otherwise posts there. On a JSONException the map is replaced by ret -11 and a parse-error
     * message, so the listener is called once on either path.
     */
    private static void dealResponse(final XBaseActivity activity, final ResponseListener listener, String response) {
        Mlog.e("response", response);
        final Map<String, Object> rstList = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(response);
            JsonUtil.JsonToHashMap(json, rstList);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e) {
            // Clearing drops any entries JsonUtil copied before the failure, so the listener never
            // sees server fields mixed with the error entries.
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("main_error", "数据解析错误");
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
     * Same parsing as the XBaseActivity overload but accepts any Activity;
     * requestByQueuewithOutToast reaches it because its activity parameter has the static type
     * Activity.
     */
    private static void dealResponse(final Activity activity, final ResponseListener listener, String response) {
        Mlog.e("response", response);
        final Map<String, Object> rstList = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(response);
            JsonUtil.JsonToHashMap(json, rstList);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e) {
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("main_error", "数据解析错误");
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
     * Same form POST as requestByVelloy, but it goes to the caller's queue with no activity type
     * check, so any Activity gets its callback. newRequestQueue must be non-null.
     */
    public static void requestByQueuewithOutToast(final Activity activity, final RequestQueue newRequestQueue, String httpsurl,
                                                  HashMap<String, String> param, final ResponseListener listener) {

        String params = "";
        int count = 0;
        for (String key : param.keySet()) {
            String keys = key + "=" + encodeValue(param.get(key));
            if (count > 0) {
                keys = params + "&" + keys;
            }
            params = keys;
            if (count == 0)
                count++;
        }
        Mlog.e("参数", params);
        final String parame_str_ = params;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Mlog.e("返回值", response);
                dealResponse(activity, listener, response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.e("返回值", error.toString());
                // Error text is built the same way as in requestByVelloy, with the same
                // single-quote parsing behaviour.
                dealResponse(activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
            }
        }) {
            public byte[] getBody() throws AuthFailureError {
                return parame_str_.getBytes();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));//延迟10秒 超时
        // Only the caller's queue is used here; the application's shared queue is not touched.
        newRequestQueue.add(jsonObjectRequest);


    }

    /**
     * Same flow and activity checks as requestByVelloy, except that the raw reply and any error
     * are both logged before handling.
     */
    public static void requestByVelloywithOutToast(final Activity activity, String httpsurl,
                                                   HashMap<String, String> param, final ResponseListener listener) {

        String params = "";
        int count = 0;
        for (String key : param.keySet()) {
            String keys = key + "=" + encodeValue(param.get(key));
            if (count > 0) {
                keys = params + "&" + keys;
            }
            params = keys;
            if (count == 0)
                count++;
        }

        Mlog.e("参数", params);
        final String parame_str_ = params;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                httpsurl, new Response.Listener<String>() {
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
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                }
            }
        }


        ) {
            public byte[] getBody() throws AuthFailureError {

                return parame_str_.getBytes();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));//延迟10秒 超时
        if (activity instanceof XBaseActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        }

    }

    /**
     * Fetches httpsurl with GET and no body and expects a JSON array in reply. Like the POST
     * methods, it is queued only for an XBaseActivity or an XBaseFragmentActivity.
     */
    public static void requestLineByVelloy(final Activity activity, String httpsurl,
                                           final ResponseListener listener) {

        final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Wraps the array as {"ret":"1","data":[...]} so it passes through the same
                    // map conversion as POST replies. If the body is not an array, listener gets
                    // ret -11 with a parse-error message.
                    JSONArray jsonArray=new JSONArray(response);
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("ret","1");
                    jsonObject.put("data",jsonArray);
                    if (activity instanceof XBaseActivity)
                        dealResponse((XBaseActivity) activity, listener, jsonObject.toString());
                    else if (activity instanceof XBaseFragmentActivity)
                        dealResponse((XBaseFragmentActivity) activity, listener, jsonObject.toString());

                } catch (JSONException e) {
                    // This catch covers only the array parse and the two puts; dealResponse
                    // handles its own parse errors, and the fallback text here is valid JSON, so
                    // the listener still gets a map.
                    e.printStackTrace();
                    if (activity instanceof XBaseActivity)
                        dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','main_error':'数据解析错误'}");
                    else if (activity instanceof XBaseFragmentActivity)
                        dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','main_error':'数据解析错误'}");
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Mlog.i("main_error", error.toString());
                if (activity instanceof XBaseActivity) {
                    dealResponse((XBaseActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                } else if (activity instanceof XBaseFragmentActivity) {
                    dealResponse((XBaseFragmentActivity) activity, listener, "{'ret':'-11','main_error':'" + error.getMessage() + "'}");
                }
            }
        }


        );
        // Zero retries, so a failed GET is reported once and not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));//延迟5秒 超时
        if (activity instanceof XBaseActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        } else if (activity instanceof XBaseFragmentActivity) {
            MyApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        }

    }


    /**
     * Same steps as the other overloads, except that the raw response is not logged here.
     */
    private static void dealResponse(final XBaseFragmentActivity activity, final ResponseListener listener, String response) {
        final Map<String, Object> rstList = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(response);
            JsonUtil.JsonToHashMap(json, rstList);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onResponse(rstList);
                }
            });

        } catch (JSONException e) {
            rstList.clear();
            rstList.put("ret", "-11");
            rstList.put("main_error", "数据解析错误");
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
