/*
 * Holds request parameters as name-to-object pairs and can encode them as a key=value&key=value
 * byte body.
 */
package com.rentarex.ReaquestBody;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class RequestBody extends BaseRequestBody {
    HashMap<String, Object> map = null;

    public RequestBody() {
        map = new HashMap<String, Object>();
    }

    /**
     * 添加参数
     *
     * @param param_name   : 参数名称
     * @param param_values : 参数值
     */
    public void setParam(String param_name, Object param_values) {
        try {
            map.put(param_name, param_values);
        } catch (NullPointerException e) {
            Log.e("错误","请先实例化对象1");
        }
    }

    public  HashMap<String, Object> getMap() {
        return map;
    }

    /**
     * Each value becomes text by string concatenation, so a null value is written as "null", and
     * nothing is URL-encoded. With a=1 and b=2 the result is the bytes of a=1&b=2 or b=2&a=1,
     * because HashMap order is not fixed. An empty map gives an empty array.
     */
    public byte[] toByte(){
		/* 拼接请求参数为 key=value&key=value 形式 */
        String postString = "";

        if(map!=null){
            int i = 0;
            Iterator<String> keySet = map.keySet().iterator();
            while (keySet.hasNext()) {
                String key = keySet.next();
                String value = "" + map.get(key);
                String keyValue = key+"="+value;
                if(i > 0) {
                    postString = postString+"&"+keyValue;
                }else {
                    postString = keyValue;
                }
                // i only records that the first pair has been written, so it never rises past 1.
                if(i == 0) {
                    i++;
                }
            }
        }

        // Uses the platform default charset.
        byte[] myStringEntityBytes = postString.getBytes();

        return myStringEntityBytes;
    }
}
