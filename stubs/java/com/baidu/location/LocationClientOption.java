// Stand-in for Baidu location SDK com.baidu.location.LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private int timeOut = 12000;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;
    private boolean locationNotify;
    private boolean needLocationDescribe;
    private boolean needLocationPoiList;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException = true;
    private boolean enableSimulateGps;
    private boolean needDeviceDirect;

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** 0 locates once; at least 1000 ms repeats. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needLocationPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        this.ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        this.enableSimulateGps = enable;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }
}
