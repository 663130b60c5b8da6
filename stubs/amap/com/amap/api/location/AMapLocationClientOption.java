/* Stand-in for the AMap location SDK (stubs/amap): how a client locates; one fix or one every interval. */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * The SDK's enum also has Battery_Saving and Device_Sensors; here mode, timeout and scan flag
     * change nothing.
     */
    public enum AMapLocationMode {Hight_Accuracy}

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;
    private long httpTimeOut = 30000;
    private boolean wifiActiveScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
    }
}
