/*
 * Converts an org.json object into nested plain collections. JsonToHashMap walks the keys, and
 * toValue recurses into child objects and arrays, so a whole tree is copied in one call.
 */
package com.rentarex.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies JSON into plain collections: objects become HashMap<String, Object>, arrays ArrayList,
 * JSON null becomes null, numbers, strings and booleans stay as org.json reads them.
 */
public class JsonUtil {
    /**
     * Adds to the given map, so its existing entries stay and equal keys are overwritten.
     */
    public static void JsonToHashMap(JSONObject jsonObject, Map<String, Object> map) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(jsonObject.get(key)));
        }
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            HashMap<String, Object> child = new HashMap<>();
            JsonToHashMap((JSONObject) value, child);
            return child;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is replaced by Java null, which HashMap and ArrayList both accept.
        return value == JSONObject.NULL ? null : value;
    }
}
