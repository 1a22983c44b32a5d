/*
 * Holds one booking's id, its created and booking times as strings, and the orders under it, and
 * exposes only getters.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * A driver of a current designated-driver booking, with the orders he serves.
 */
public class RpDriverCurrentDriversBean implements NoProguard {
    private String bookingId;
    private String createdTime;
    private String bookingTime;
    private List<RpDriverCurrentOrdersBean> orders;

    public String getBookingId() {
        return bookingId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    /**
     * Returns the held list itself, so changes made by a caller show in this object.
     */
    public List<RpDriverCurrentOrdersBean> getOrders() {
        return orders;
    }
}
