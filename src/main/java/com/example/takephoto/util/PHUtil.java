package com.example.takephoto.util;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the photo report: toasts, the size and type checks of picked files, the shooting time.
 */
public class PHUtil {

    /** Largest file the report takes. */
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /** True when one of the files is larger than 50M. */
    public static boolean judgeSize(List<String> paths) {
        for (String path : paths) {
            if (new File(path).length() > MAX_SIZE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)");
    }

    public static boolean isVideo(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mkv|webm|avi|mov|mpe?g)");
    }

    /** True when the time, as "yyyy-MM-dd H:mm", is not later than now. */
    public static boolean compare(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.CHINA).parse(time);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
