/*
 * Turns a string map into a URL query string for GET requests, encoding values as UTF-8 form data.
 */
package com.rentarex;

import com.rendaTro.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class VolleyGetParamsUtil {

    /**
     * Always starts with ?, and joins key=value pairs with & in the map's iteration order. Keys
     * are not encoded, and values that StringUtil.isEmpty reports as empty give key= with nothing
     * after it. For example, {a: "x y", b: ""} first builds ?a=x+y&b=&, and dropping the last &
     * gives ?a=x+y&b=; an empty map gives just ?.
     */
    public static String transMapToUrlStr(Map<String, String> map) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("?");
        if (map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                paramBuilder.append(key).append("=");
                if (StringUtil.isEmpty(map.get(key))) {
                    paramBuilder.append("&");
                } else {
                    String value = map.get(key);
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    paramBuilder.append(value).append("&");
                }
            }
            // drop the trailing '&'
            paramBuilder.deleteCharAt(paramBuilder.length() - 1);
        }
        return paramBuilder.toString();
    }
}
