/*
 * Sends form-encoded POST requests through Volley with a signature appended, and turns every reply
 * into a Map that a ResponseListener receives on the UI thread. requestByVelloy sorts the
 * parameter names and builds two strings: an encoded body without the key entry, and an unencoded
 * string with it. The MD5 hex of the unencoded string is appended to the body as cipherText.
 * Network and parse failures both arrive as maps with ret -11 and an error entry. The class also
 * has a connectivity check and a server-date lookup.
 */
package com.eltevo.auxiliary.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.eltevo.auxiliary.util.Constants;
import com.rentarex.ResponseBody.JsonUtil;
import com.rallatia.operationModle.auxiliary.util.Mlog;
import com.jalveDex.ToastUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;
import com.Appication.MyApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsUtil {
	
	public static int httpsResponseCode = 0;

	private static String mCookie;
	private static final int CONNENT_TIMEOUT = 1000 * 15;
	private static final int READ_TIMEOUT = 1000 * 15;


	/**
	 * Returns true only when an active network exists, reports connected and is in the CONNECTED
	 * state. A missing service, no network or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					if (info.getState() == NetworkInfo.State.CONNECTED) {
						// 当前所连接的网络可用
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	public static void requestByVelloy(final XBaseFragmentActivity activity, String httpsurl, HashMap<String, String> param,
									   final ResponseListener listener) {
		//参数排序
		final Set<String> set = param.keySet();
		ArrayList<String> list = new ArrayList<String>();
		for (String str : set) {
			list.add(str);
		}
		 // Compares char codes one position at a time, and when one name is a prefix of the other
		 // the shorter comes first. For example, appId sorts before key and key before uid, and Z
		 // comes before a because upper-case codes are lower.
		 Collections.sort(list, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
						int maxLength = lhs.length() > rhs.length() ? rhs.length() : lhs.length();
						for (int i = 0; i < maxLength; i++) {
							int c = compareCharacterByASCII(lhs.charAt(i), rhs.charAt(i));
							if (c != 0) {
								return c;
							}
						}
						if (lhs.length() > rhs.length()) {
							return 1;
						} else if (lhs.length() < rhs.length()) {
							return -1;
						}
					}
					return 0;
				}
			});
		int m = 0;
		String parame_str = "";
		String encrypt_parame_str = "";
		// For {b=x y, a=1, key=k}, sorted as a, b, key, this gives encrypt_parame_str a=1&b=x
		// y&key=k and parame_str a=1&b=x%20y. Only the second is URL-encoded, and only the first
		// contains key.
		for (String str : list) {
			String value = str + "=" + param.get(str);
			String value_encode = str + "=" + Uri.encode(param.get(str));
			if (m > 0) {
				encrypt_parame_str = encrypt_parame_str + "&" + value;
				if (!str.equals("key")) {
					parame_str = parame_str + "&" + value_encode;
				}
			} else {
				encrypt_parame_str = value;
				if (!str.equals("key")) {
					parame_str = value_encode;
				}
			}
			// m only moves from 0 to 1, marking that the first name is done so later ones get a
			// leading &.
			if (m == 0) {
				++m;
			}
		}
		final String parame_str_ = parame_str;
		final String encrypt_parame_str_ = encrypt_parame_str;

		Mlog.e("parame_str_", parame_str_);
		StringRequest stringRequest = new StringRequest(Method.POST, httpsurl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dealResponse(activity, listener, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Mlog.i("error", error.toString());
				// A network failure becomes the same map shape as a server reply before the toast
				// shows. If the message contains a quote, the text no longer parses and the catch
				// branch reports a parse error instead.
				dealResponse(activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
				ToastUtil.show(activity, "连接失败");
			}
		}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Built when Volley sends the request, from the strings fixed above. In the
				// example, the body is a=1&b=x%20y&cipherText= followed by 32 hex characters.
				String res = parame_str_ + "&cipherText=" + stringMD5(encrypt_parame_str_);
				Mlog.e("parame_str_ ", parame_str_);
				return res.getBytes();
			}
		};
		// A 10-second timeout with no retries and no backoff, so a slow request fails once and
		// goes to the error listener.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 0, 0f));
		activity.getmQueue().add(stringRequest);
	}

	public static void requestJsonByVelloy(final XBaseActivity activity, String httpsurl, JSONObject param,
										   final ResponseListener listener) {

		// Sends param as a JSON body. Errors reach the listener as a ret -11 map through
		// dealResponse.
		JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST, httpsurl, param, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Mlog.i("response", jsonObject.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dealResponse(activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 0, 0f));
		activity.getmQueue().add(stringRequest);
	}

	/**
	 * Same sorting, signing and delivery as the fragment-activity overload, using this activity's
	 * queue and its dealResponse overload.
	 */
	public static void requestByVelloy(final XBaseActivity activity, String httpsurl, HashMap<String, String> param,
									   final ResponseListener listener) {
		//参数排序
		final Set<String> set = param.keySet();
		ArrayList<String> list = new ArrayList<String>();
		for (String str : set) {
			list.add(str);
		}
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
					int maxLength = lhs.length() > rhs.length() ? rhs.length() : lhs.length();
					for (int i = 0; i < maxLength; i++) {
						int c = compareCharacterByASCII(lhs.charAt(i), rhs.charAt(i));
						if (c != 0) {
							return c;
						}
					}
					if (lhs.length() > rhs.length()) {
						return 1;
					} else if (lhs.length() < rhs.length()) {
						return -1;
					}
				}
				return 0;
			}
		});
		int m = 0;
		String parame_str = "";
		String encrypt_parame_str = "";
		for (String str : list) {
			String value = str + "=" + param.get(str);
			String value_encode = str + "=" + Uri.encode(param.get(str));
			if (m > 0) {
				encrypt_parame_str = encrypt_parame_str + "&" + value;
				if (!str.equals("key")) {
					parame_str = parame_str + "&" + value_encode;
				}
			} else {
				encrypt_parame_str = value;
				if (!str.equals("key")) {
					parame_str = value_encode;
				}
			}
			if (m == 0) {
				++m;
			}
		}
		final String parame_str_ = parame_str;
		final String encrypt_parame_str_ = encrypt_parame_str;

		StringRequest stringRequest = new StringRequest(Method.POST, httpsurl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dealResponse(activity, listener, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Mlog.i("error", error.toString());
				dealResponse(activity, listener, "{'ret':'-11','error':'" + error.getMessage() + "'}");
				ToastUtil.show(activity, "连接失败");
			}
		}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				String res = parame_str_ + "&cipherText=" + stringMD5(encrypt_parame_str_);
				Mlog.e("parame_str_ ", parame_str_);
				return res.getBytes();
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 0, 0f));
		activity.getmQueue().add(stringRequest);
	}

	/**
	 * The sign of the difference of the two char codes: 1, -1 or 0.
	 */
	private static int compareCharacterByASCII(char a, char b) {
		int a_ASCII = a;
		int b_ASCII = b;
		return a_ASCII > b_ASCII ? 1 : (a_ASCII < b_ASCII ? -1 : 0);
	}


	/**
	 * Hashes the bytes in the platform default charset and gives 32 lowercase hex characters, or
	 * an empty string if MD5 is unavailable.
	 */
	public static String stringMD5(String pw) {
		String s = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] inputByteArray = pw.getBytes();
			messageDigest.update(inputByteArray);
			byte[] resultByteArray = messageDigest.digest();
			s = byteArrayToHex(resultByteArray);
		} catch (NoSuchAlgorithmException e) {}
		return s;
	}

	public static String byteArrayToHex(byte[] byteArray) {
		// 首先初始化一个字符数组，用来存放每个16进制字符
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		// new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
		char[] resultCharArray = new char[byteArray.length * 2];
		// 遍历字节数组，通过位运算（位运算效率高），转换成字符放到字符数组中去
		int index = 0;
		for (byte b : byteArray) {
			// b >>> 4 first widens the byte to an int, and & 0xf keeps just the high nibble, so
			// the byte 0xAB gives a and then b.
			resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
			resultCharArray[index++] = hexDigits[b & 0xf];
		}
		// 字符数组组合成字符串返回
		return new String(resultCharArray);
	}

	/**
	 * Blocks on the network, so it must run off the main thread. It formats the Date header of a
	 * fixed time server with Constants.getFormatTime, and returns an empty string when the
	 * connection fails.
	 */
	public static String getBeijingTime() {
		long ld = 0;
		String bTime = "";
		URLConnection uc = null;
		try {
			URL url = new URL("http://time.tianqi.com");
			uc = url.openConnection();
			uc.connect();
			ld = uc.getDate();
			bTime = Constants.getFormatTime(ld);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
		}
		return bTime;
	}

	/**
	 * Parses the reply into a new map with JsonUtil and posts the listener call to the UI thread.
	 * If the text is not JSON, the map is replaced by ret -11 and a parse-error message; the toast
	 * is posted before the listener call, so it runs first.
	 */
	private static void dealResponse(final XBaseActivity activity, final ResponseListener listener, String response) {
		Mlog.e("response", response);
		final Map<String, Object> rstList = new HashMap<String, Object>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			JsonUtil.JsonToHashMap(jsonObject, rstList);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onResponse(rstList);
				}
			});
		} catch (final JSONException e) {
			rstList.clear();
			rstList.put("ret", "-11");
			rstList.put("error", "数据解析错误");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(MyApplication.getContextObject(), "\u93c1\u7248\u5d41\u7459\uff46\u703d\u9351\u6d2a\u654a", 0).show();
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
	 * Handles replies the same way as the XBaseActivity overload, for fragment activities.
	 */
	private static void dealResponse(final XBaseFragmentActivity activity, final ResponseListener listener, String response) {
		Mlog.e("response", response);
		final Map<String, Object> rstList = new HashMap<String, Object>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			JsonUtil.JsonToHashMap(jsonObject, rstList);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onResponse(rstList);
				}
			});
		} catch (final JSONException e) {
			rstList.clear();
			rstList.put("ret", "-11");
			rstList.put("error", "数据解析错误");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getContextObject(), "数据解析错误", Toast.LENGTH_SHORT).show();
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
