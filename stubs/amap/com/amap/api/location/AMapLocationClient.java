/* Stand-in for the AMap location SDK (stubs/amap): the device's position (StandInData.here(): system
 * property ccelt.location, else the first station), delivered on the main looper like the SDK's client,
 * once or every interval until stopped. As the SDK does, it refuses to be built before the user has
 * been shown and has agreed to the privacy terms. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable fix = this::fix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation last;
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws (unchecked, so that older callers without try compile) before the privacy calls. */
    public AMapLocationClient(Context context) {
        if (!privacyShown || !privacyAgreed)
            throw new IllegalStateException("updatePrivacyShow and updatePrivacyAgree must come first");
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(fix);
        main.post(fix);
    }

    private void fix() {
        last = new AMapLocation(StandInData.here());
        if (!option.onceLocation) main.postDelayed(fix, option.interval);
        if (listener != null) listener.onLocationChanged(last);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return last;
    }
}
