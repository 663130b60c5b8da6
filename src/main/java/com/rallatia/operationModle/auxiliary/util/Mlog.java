package com.rallatia.operationModle.auxiliary.util;

import android.util.Log;

/**
 * Log wrapper; set open to false to silence it.
 */
public class Mlog {
    public static boolean open = true;

    public static void e(String tag, String msg) {
        if (open) {
            Log.e(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (open) {
            Log.i(tag, "" + msg);
        }
    }
}
