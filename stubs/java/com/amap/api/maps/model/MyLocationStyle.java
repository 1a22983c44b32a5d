// Stand-in for AMap 3D map SDK com.amap.api.maps.model.MyLocationStyle.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval = 1000;
    private boolean showMyLocation = true;
    private int radiusFillColor;
    private int strokeColor;
    private BitmapDescriptor myLocationIcon;
    private int myLocationType = 4;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    /** 0 shows once, 1 shows and moves the camera there once; others follow continuously. */
    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
