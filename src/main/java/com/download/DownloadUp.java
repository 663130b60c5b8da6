/*
 * Static helpers around the system download provider package: they open its app-details settings
 * page, check that an Intent resolves to an activity, and read whether the package is enabled.
 * showDownloadSetting calls intentAvailable first, so an activity is started only when one can
 * handle the Intent.
 */
package com.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * 下载管理器，用于控制手机内置下载管理器的状态。
 */
public class DownloadUp {
    /**
     * 显示手机内置下载管理器设置页。
     */
    public static void showDownloadSetting(Activity activity) {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // Skipping startActivity when nothing resolves avoids an ActivityNotFoundException.
        if (intentAvailable(intent, activity)) {
            activity.startActivity(intent);
        }
    }

    /**
     * 判断Intent是否有效。
     */
    public static boolean intentAvailable(Intent intent, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean canDownloadState(Activity activity) {
        try {
            int state = activity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states gives false, while the default or enabled states
            // give true.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, for example for an unknown package, so a failure
        // reads as unable to download.
        return false;
    }

}
