/*
 * Static helpers over Android SharedPreferences, each opening the named file in private mode
 * through the application context from MyApplication. Reads go through getAll, so values come back
 * untyped and callers cast them. putDataByKey picks the typed setter from the runtime class of the
 * value and commits synchronously, and delectInfo empties a whole file.
 */
package com.melrotra;

import android.content.Context;
import android.content.SharedPreferences;

import com.Appication.MyApplication;

import java.util.Map;

public class SharedPreferencesUtil {
    public static Map getData(String SharedPreferenceName) {
        SharedPreferences mShared = MyApplication.getContextObject()
                .getSharedPreferences(SharedPreferenceName,
                        Context.MODE_PRIVATE);
        return mShared.getAll();
    }

    ;

    public static Object getDataByKey(String SharedPreferenceName, String key) {
        SharedPreferences mShared = MyApplication.getContextObject()
                .getSharedPreferences(SharedPreferenceName,
                        Context.MODE_PRIVATE);
        // Returns null for an absent key; TokenSavemanager checks for that null.
        return mShared.getAll().get(key);
    }

    ;
    public static Object getDataByKey(String SharedPreferenceName, String key, Object definition) {
        SharedPreferences mShared = MyApplication.getContextObject()
                .getSharedPreferences(SharedPreferenceName,
                        Context.MODE_PRIVATE);

        // Only a missing key falls back to the default; a present value of another type is
        // returned as stored, so the caller's cast can fail.
        if (mShared.getAll().get(key) == null)
            return definition;
        else
            return mShared.getAll().get(key);
    }
    public static void putDataByKey(String SharedPreferenceName, String key, Object values) {
        SharedPreferences mShared = MyApplication.getContextObject()
                .getSharedPreferences(SharedPreferenceName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mShared.edit();//获取编辑器
        // Only String, Integer and Boolean are written; any other type, such as Long or Double,
        // reaches commit with no change made.
        if (values instanceof String)
            mEditor.putString(key, values + "");
        else if (values instanceof Integer)
            mEditor.putInt(key, Integer.parseInt(values + ""));
        else if (values instanceof Boolean)
            mEditor.putBoolean(key, Boolean.parseBoolean(values + ""));
        // commit writes synchronously on the calling thread; its success flag is not checked here.
        mEditor.commit();
    }


    public static void delectInfo(String SharedPreferenceName) {
        SharedPreferences mShared = MyApplication.getContextObject()
                .getSharedPreferences(SharedPreferenceName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mShared.edit();//获取编辑器
        mEditor.clear();
        mEditor.commit();
    }
}
