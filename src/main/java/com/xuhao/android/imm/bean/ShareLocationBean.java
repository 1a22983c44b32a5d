package com.xuhao.android.imm.bean;

/**
 * A position of the location share.
 */
public class ShareLocationBean {

    private double lat;

    private double lng;

    /**
     * No setters: each position of the share is a new bean.
     */
    public ShareLocationBean(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
