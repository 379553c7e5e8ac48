// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption): the options the callers set
// (LocationService, easeui LocationManager). Mode, timeout and cache change nothing here: the fix is the device's last one.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean onceLocationLatest;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    /** time between two reports of a continuous location, in ms */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    /** true: one report per startLocation (as AMap, it turns a continuous location into a single one) */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isOnce() {
        return onceLocationLatest;
    }
}
