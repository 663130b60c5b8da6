package com.example.takephoto.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Helpers of the photo-report module.
 */
public class PHUtil {
    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
