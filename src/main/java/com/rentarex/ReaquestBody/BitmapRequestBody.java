/*
 * Carries string parameters plus named Bitmap images. Both maps are created in the constructor, so
 * a caller fills them with setParam and addBitmap, and a sender reads them back through the
 * getters.
 */
package com.rentarex.ReaquestBody;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BitmapRequestBody extends BaseRequestBody {
    Map<String, String> map = null;
    /**
     * Starts empty and is stored apart from the keys used in bitmapMap.
     */
    String bitmapKey = "";

    Map<String, Bitmap> bitmapMap;

    public BitmapRequestBody() {
        map = new HashMap<String, String>();
        bitmapMap = new HashMap<String, Bitmap>();
    }

    /**
     * 添加参数
     *
     * @param param_name   : 参数名称
     * @param param_values : 参数值
     */
    public void setParam(String param_name, String param_values) {
        try {
            // Putting a name that is already present replaces its earlier value. The catch only
            // logs, and only if map were null.
            map.put(param_name, param_values);
        } catch (NullPointerException e) {
            Log.e("错误","请先实例化对象1");
        }
    }

    public Map<String, Bitmap> getBitmapMap() {
        return bitmapMap;
    }

    public void addBitmap(String bitmapName,Bitmap bitmap){
       // Putting a name that is already present replaces its earlier bitmap.
       bitmapMap.put(bitmapName,bitmap);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public String getBitmapKey() {
        return bitmapKey;
    }

    public void setBitmapKey(String bitmapKey) {
        this.bitmapKey = bitmapKey;
    }
}
