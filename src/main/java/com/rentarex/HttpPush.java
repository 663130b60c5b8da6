/*
 * Sends requests to a server through the application's Volley request queue and turns each reply
 * into a ResponseBody handed to a ServerResponseListener. Plain calls go through startRequest or
 * startRequestNew, which build a StringRequest whose body comes from the request body and whose
 * headers come from a RequestHeader. Uploads go through startUpFile or startUpBitmap as multipart
 * requests. Replies are parsed from JSON with the fields code, msg and data, and failures are
 * mapped to toast texts and an empty or partly filled ResponseBody. Both string paths record each
 * URL in a shared static list while it is in flight, and the older path may also show or close a
 * loading dialog, prompt an update or send the user to login depending on the reply code.
 */
package com.rentarex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.Appication.MyApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.MultipartRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalveDex.Mlog;
import com.jalveDex.ProgressCircle;
import com.jalveDex.ToastUtil;
import com.jalveDex.UpDialogBuilder;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.rentarex.ReaquestBody.BaseRequestBody;
import com.rentarex.ReaquestBody.BitmapRequestBody;
import com.rentarex.ReaquestBody.FileRequestBody;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.RequestHeader.RequestHeader;
import com.rentarex.ResponseBody.JsonUtil;
import com.rentarex.ResponseBody.ResponseBody;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPush {
    /**
     * Tag that getStringRequest puts on every request it builds, so cancelAllRequest can cancel
     * them together; requests from getStringRequestNew carry the caller's tag instead.
     */
    public static final String ALL_TAG = "rallaTia";


    /**
     * URLs of string requests in flight: each start adds an entry and the matching success or
     * error callback removes it. List.remove drops only the first equal entry, so a URL started
     * twice stays listed until both calls finish. The upload paths do not touch this list.
     */
    static List<String> httpurlList = new ArrayList<>();


    private OkHttpClient mOkHttpClient;

    private HttpPush() {
    }

    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed instance.
     */
    private volatile static HttpPush httpPush;

    /**
     * Creates the single instance lazily; the outer null check skips locking once it exists, and
     * the inner check stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static HttpPush getInstance() {
        if (httpPush == null) {
            synchronized (HttpPush.class) {
                if (httpPush == null) {
                    httpPush = new HttpPush();
                }
            }
        }
        return httpPush;
    }


    /**
     * 开始请求服务器数据
     *
     * @param activity                当前页面
     * @param requestBody             当前请求参数
     * @param httpsurl                真实请求地址
     * @param serverResponseListener  请求回调
     */
    public void startRequest(final Activity activity, RequestBody requestBody, String httpsurl, final ServerResponseListener serverResponseListener) {
        // Recorded before the request is queued; the success or error callback in getStringRequest
        // removes it again.
        httpurlList.add(httpsurl);
        if (requestBody.isPrintRequest()) {
            Mlog.d("参数值", "地址：" + httpsurl + "\r\t参数：" + requestBody.getMap().toString());
        }
        if (requestBody.isShowProgress()) {
            ProgressCircle.showLoadingDialog(activity);
        }
        StringRequest stringRequest = getStringRequest(activity, requestBody, requestBody == null ? Request.Method.GET : Request.Method.POST, httpsurl, serverResponseListener);
        // Volley timeout of 120000 ms with zero retries and no backoff; a non-zero getTime()
        // replaces it, so 30000 gives a single 30-second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 0.0F));
        if (requestBody.getTime() != 0) {
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestBody.getTime(), 0, 0.0F));
        }
        // Added to the application-wide queue, so cancelAllRequest can later find it by ALL_TAG.
        MyApplication.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * 上传文件
     */

    public void startUpFile(final Activity activity, FileRequestBody requestBody, String httpsurl, final ServerResponseListener serverResponseListener) {
        // Without a file parameter name the files have no field to go under, so the user sees a
        // toast, no request is sent and the listener is never called.
        if (TextUtils.isEmpty(requestBody.getFileParamName())) {
            CommonUtil.showToast(activity, "没有文件参数");
            return;
        }
        if (requestBody.isPrintRequest()) {
            Mlog.e("参数值", "地址：" + httpsurl + "\n参数：" + requestBody.getMap().toString());
        }
        if (requestBody.isShowProgress()) {
            ProgressCircle.showLoadingDialog(activity);
        }
        MultipartRequest filesRequest = getFilesRequest(activity, requestBody, httpsurl, serverResponseListener);
        // Single 60-second attempt; unlike startRequest, this path does not consult the body's
        // getTime().
        filesRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0F));
        MyApplication.getInstance().getRequestQueue().add(filesRequest);
    }


    /**
     * 上传图片
     */
    public void startUpBitmap(final Activity activity, BitmapRequestBody bitmapRequestBody, String httpurl, final ServerResponseListener serverResponseListener) {
        if (bitmapRequestBody.isShowProgress()) {
            ProgressCircle.showLoadingDialog(activity);
        }
        // The 30-second, no-retry policy is set inside getImageRequest, so this method only shows
        // the dialog and queues the request.
        MultipartRequest imageRequest = getImageRequest(activity, bitmapRequestBody, httpurl, serverResponseListener);
        MyApplication.getInstance().getRequestQueue().add(imageRequest);
    }

    /**
     * Builds a multipart request carrying the files under getFileParamName() together with the
     * form fields from getMap(); both callbacks go to the shared dealResult and dealErrorResponse,
     * and each header request builds a new RequestHeader from the activity.
     */
    private MultipartRequest getFilesRequest(final Activity activity, final FileRequestBody filesRequestBody, String httpsurl, final ServerResponseListener serverResponseListener) {
        MultipartRequest multipartRequest = new MultipartRequest(httpsurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


                dealResult(activity, filesRequestBody, s, serverResponseListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                HttpPush.this.dealErrorResponse(activity, filesRequestBody, volleyError, serverResponseListener);

            }
        }, filesRequestBody.getFileParamName(), filesRequestBody.getFiles(), filesRequestBody.getMap()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new RequestHeader(activity);
            }
        };

        return multipartRequest;
    }

    /**
     * Works like getFilesRequest, but sends the bitmaps keyed by getBitmapKey() and sets its own
     * single 30-second attempt before returning.
     */
    private MultipartRequest getImageRequest(final Activity activity, final BitmapRequestBody bitmapRequestBody, String httpurl, final ServerResponseListener serverResponseListener) {

        MultipartRequest multipartRequest = new MultipartRequest(httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


                dealResult(activity, bitmapRequestBody, s, serverResponseListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                HttpPush.this.dealErrorResponse(activity, bitmapRequestBody, volleyError, serverResponseListener);

            }
        }, bitmapRequestBody.getBitmapKey(), bitmapRequestBody.getBitmapMap(), bitmapRequestBody.getMap()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new RequestHeader(activity);
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0.0F));
        return multipartRequest;
    }


    /**
     * 处理服务器返回的错误
     */
    private void dealErrorResponse(final Activity activity, BaseRequestBody requestBody, VolleyError volleyError, final ServerResponseListener serverResponseListener) {
        if (requestBody != null && requestBody.isPrintResult()) {
            Mlog.e("错误返回值", volleyError.toString());
        }
        // Closes the loading dialog that the start method opened when this body asked for one.
        if (requestBody == null || requestBody.isShowProgress()) {
            ProgressCircle.closeLoadingDialog();
        }
        // Only server errors, missing connections and timeouts produce a toast; any other
        // VolleyError subtype, such as an auth failure or a parse error, shows nothing.
        if (requestBody.isShowError()) {
            if (volleyError instanceof ServerError) {
                CommonUtil.showToast(activity, "服务器出错！");
            }

            if (volleyError instanceof NoConnectionError) {
                CommonUtil.showToast(activity, "连接错误！");
            }

            if (volleyError instanceof TimeoutError) {
                CommonUtil.showToast(activity, "连接超时");
            }
        }

        // On failure the listener gets a fresh ResponseBody that this method never fills, so
        // callers receive the same type on failure as on success.
        serverResponseListener.response(new ResponseBody());
    }


    /**
     * Parses the reply as JSON with code, msg and data, and flattens data into a HashMap through
     * JsonUtil. It then branches on code: 5 opens the update dialog, 4 clears the stored login and
     * opens the login screen, 1 is passed through unchanged, and any other code is passed through
     * and its msg is toasted when the body allows errors to be shown. Every branch calls the
     * listener exactly once.
     */
    private void dealResult(final Activity activity, BaseRequestBody requestBody, String s, final ServerResponseListener serverResponseListener) {
        if (requestBody != null && requestBody.isPrintResult()) {
            Mlog.e("返回值", s);
        }
        if (requestBody == null || requestBody.isShowProgress()) {
            ProgressCircle.closeLoadingDialog();
        }
        ResponseBody responseBody = new ResponseBody();

        // setCode and setMsg run only after data has been read as an object, so any JSONException
        // leaves the ResponseBody completely unfilled and is only printed. That covers non-JSON
        // text, a missing key, and data that is null or not an object.
        try {
            JSONObject jsonObject = new JSONObject(s);

            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");

            JSONObject data_key = jsonObject.getJSONObject("data");

            responseBody.setCode(code);
            responseBody.setMsg(msg);

            HashMap<String, Object> hashMap = new HashMap<>();
            JsonUtil.JsonToHashMap(data_key, hashMap);
            responseBody.setMap(hashMap);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        //版本更新
        if (responseBody.getCode() == 5) {
            showUpDialog(activity, responseBody);
            // The update dialog is already on screen when the caller receives the code-5 reply.
            serverResponseListener.response(responseBody);
        } else if (responseBody.getCode() == 4) {
            //需要重新登录
            clearToken(activity);
            // The login screen is launched before the caller receives the code-4 reply.
            serverResponseListener.response(responseBody);
        } else if (responseBody.getCode() == 1) {
            serverResponseListener.response(responseBody);
        } else {

            // The listener runs before the toast, so the caller gets the reply even when no
            // message is shown.
            serverResponseListener.response(responseBody);
            if (requestBody.isShowError()) {
                if (!TextUtils.isEmpty(responseBody.getMsg())) {
                    ToastUtil.show(activity, responseBody.getMsg());
                }
            }


        }
    }


    /**
     * Wraps one call in a StringRequest; on success and on error it first removes the URL from
     * httpurlList, then hands off to dealResult or dealErrorResponse.
     */
    private StringRequest getStringRequest(final Activity activity, final RequestBody requestBody, int mothod, final String httpsurl, final ServerResponseListener serverResponseListener, final boolean... log) {
        StringRequest stringRequest = new StringRequest(mothod, httpsurl,
                (String s) ->

                {
                    Mlog.d("刷新状态", httpsurl);

                    httpurlList.remove(httpsurl);

                    dealResult(activity, requestBody, s, serverResponseListener);

                },
                error ->

                {
                    Mlog.d("刷新状态", "error" + httpsurl);
                    httpurlList.remove(httpsurl);
                    dealErrorResponse(activity, requestBody, error, serverResponseListener);
                }
        ) {
            //获取参数
            @Override
            public byte[] getBody() throws AuthFailureError {
                //返回body
                return requestBody.toByte();
            }

            /**
             * 获取头部参数
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds a new header map from the activity each time Volley asks for headers.
                return new RequestHeader(activity);
            }
        };
        // The shared tag lets cancelAllRequest drop every request made through startRequest in one
        // call.
        stringRequest.setTag(ALL_TAG);
        return stringRequest;
    }


    /**
     * Wipes the stored token and user info, then opens the login screen through deep-link intents.
     */
    private void clearToken(Activity activity) {
        TokenSavemanager.clean();
        UserInfoManager.clean();

        PackageInfo packageInfo = CommonUtil.getPackageInfo(activity);
        // If the package name contains this substring, the main intent and the login intent are
        // started together, so login sits on top and Back returns to main. Other packages start
        // only the login intent.
        if (packageInfo.packageName.contains("com.rallatia.ccelt")) {
            Intent main = new Intent();
            main.setData(Uri.parse("eltevo://www.main.com"));

            Intent login = new Intent();
            login.setData(Uri.parse("eltevo://www.login.com"));
            activity.startActivities(new Intent[]{main, login});

        } else {

            Intent intent = new Intent();

            intent.setData(Uri.parse("eltevo://www.login.com"));

            activity.startActivity(intent);
        }

    }


    /**
     * Cancels only requests tagged ALL_TAG, that is those built by getStringRequest; requests from
     * startRequestNew carry their own tag and are not affected.
     */
    public void cancelAllRequest() {
        MyApplication.getInstance().getRequestQueue().cancelAll(ALL_TAG);
    }


    /**
     * 更新提示框
     */
    private void showUpDialog(Activity activity, ResponseBody responseBody) {
        // Closes any loading dialog before the update prompt appears. Concatenating with an empty
        // string turns a missing url entry into the text null instead of throwing.
        ProgressCircle.closeLoadingDialog();
        String s = "" + responseBody.getMap().get("url");

        UpDialogBuilder.showLoadingDialog(activity, responseBody.getMsg(), s);
    }


    /**
     * Here the caller picks the HTTP method and the cancel tag. This variant always logs the URL
     * and parameters and never shows a loading dialog. Its callbacks use dealResultNew and
     * dealErrorResponseNew, which keep data as raw text and skip the code-based handling of
     * dealResult.
     */
    public void startRequestNew(int method, final Activity activity, RequestBody requestBody, String httpsUrl, String tag, final ServerResponseListener serverResponseListener) {
        httpurlList.add(httpsUrl);
        Mlog.d("httpPush参数值", "地址：" + httpsUrl + "\n参数：" + requestBody.getMap().toString());
        StringRequest stringRequest = getStringRequestNew(activity, requestBody, method, httpsUrl, serverResponseListener, tag);
        // Same timeout rule as startRequest: 120000 ms by default, or getTime() when it is
        // non-zero, with zero retries in both cases.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, 0.0F));
        if (requestBody.getTime() != 0) {
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestBody.getTime(), 0, 0.0F));
        }
        MyApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private StringRequest getStringRequestNew(final Activity activity, final RequestBody requestBody, final int mothod, final String httpsUrl, final ServerResponseListener serverResponseListener, final String tag) {
        StringRequest stringRequest = new StringRequest(mothod, httpsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        httpurlList.remove(httpsUrl);
                        dealResultNew(requestBody, s, serverResponseListener);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        httpurlList.remove(httpsUrl);
                        dealErrorResponseNew(activity, requestBody, error, serverResponseListener);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {//获取参数
                return requestBody.toByte(); //返回body
            }

            @Override
            public Map<String, String> getHeaders() {
                return new RequestHeader(activity);
            }
        };
        stringRequest.setTag(tag);
        return stringRequest;
    }

    /**
     * Keeps data as raw JSON text through setDataJsonStr, so an object, an array or a scalar is
     * accepted, because JSONObject.getString converts non-string values to text. Code and msg are
     * set before data is read, so a reply without a data key still arrives with both filled in.
     */
    private void dealResultNew(BaseRequestBody requestBody, String result, final ServerResponseListener serverResponseListener) {
        if (requestBody != null) {
            Mlog.d("httpPush_deal", result);
        }
        ResponseBody responseBody = new ResponseBody();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            responseBody.setCode(code);
            responseBody.setMsg(msg);
            responseBody.setDataJsonStr(jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called once whether or not parsing succeeded, with no update or re-login handling.
        serverResponseListener.response(responseBody);
    }

    /**
     * Unlike dealErrorResponse, this reads the server's error body. When Volley has a network
     * response, it parses code, msg and data from it. A 401 status then clears the login and shows
     * a re-login toast, while any other status replaces msg with a text chosen by error type.
     * Errors with no network response reach the listener with an empty ResponseBody.
     */
    private void dealErrorResponseNew(final Activity activity, BaseRequestBody requestBody, VolleyError volleyError, final ServerResponseListener serverResponseListener) {
        ResponseBody responseBody = new ResponseBody();

        NetworkResponse response = volleyError.networkResponse;
        if (response != null && requestBody != null) {
            // Decoded with the platform default charset.
            String responseData = new String(response.data);

            try {
                JSONObject jsonObject = new JSONObject(responseData);
                responseBody.setCode(jsonObject.getInt("code"));
                responseBody.setMsg(jsonObject.getString("msg"));
                JSONObject data_key = jsonObject.getJSONObject("data");
                HashMap<String, Object> hashMap = new HashMap<>();
                JsonUtil.JsonToHashMap(data_key, hashMap);
                responseBody.setMap(hashMap);
            } catch (JSONException e) {
                Mlog.d("httpPush_dealError_json", e.getMessage());
            }

            int server_code = response.statusCode;
            Mlog.d("httpPush_dealError", "server_code:" + server_code + " responseData:" + responseData);

            //根据服务端 code 作操作
            if (server_code == 401) {
                clearToken(activity);
                CommonUtil.showToast(activity, "请重新登录");
            } else {
                String msg;
                // For a ServerError, the server's own msg is kept when it is non-empty; a body
                // whose msg is empty ends up with the generic server-error text. Other error types
                // overwrite any parsed msg.
                if (volleyError instanceof ServerError) {
                    // 显示服务端提示
                    msg = responseBody.getMsg();
                    if (msg == null || msg.equals("")) {
                        msg = "服务器出错！";
                    }
                } else if (volleyError instanceof NoConnectionError) {
                    msg = "连接错误！";
                } else if (volleyError instanceof TimeoutError) {
                    msg = "连接超时";
                } else {
                    msg = "请求失败";
                }
                // This branch only sets msg and shows no toast.
                responseBody.setMsg(msg);
            }
        }

        serverResponseListener.response(responseBody);
    }

    /**
     * Builds a full GET URL from WebUtil.ipNew, the path and the encoded query. For example, path
     * /a with {k: "v w"} gives ipNew + "/a?k=v+w", and an empty map still appends a bare ?.
     */
    public static String transToRealGetUrl(String httpUrl, Map<String, String> map) {
        return WebUtil.ipNew + httpUrl + VolleyGetParamsUtil.transMapToUrlStr(map);
    }

}
