// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private long httpTimeOut = 30000;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean mockEnable;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** The SDK uses at least 1000 ms. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval < 1000 ? 1000 : interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) {
        this.httpTimeOut = timeOut;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        // Only stored: nothing here reads it, while the SDK then returns the most accurate fix
        // found within a short wait.
        this.onceLocationLatest = latest;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        // Only stored here, like the cache switch below. In the SDK these decide whether mock
        // locations are accepted and whether cached fixes are returned.
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }
}
