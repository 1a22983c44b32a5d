/*
 * Carries one designated-driver order's ids, state, payment and comment flags, times, and start
 * and end locations, as read by the trip list. Most fields have a getter and a setter; id and
 * isComment are read-only, and currentStatus is write-only here. getItemType returns source, so
 * the list's choice of row layout follows whatever setSource last stored.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

/**
 * A designated-driver order of the trip list. status is the server's state code; source is 1 for
 * a current order and 3 for a history one (set by the list), and is the row type the list's
 * adapter picks its layout by.
 */
public class RpDriverTripOrderListBean implements NoProguard, MultiItemEntity {
    private String id;
    private String orderId;
    private String bookingId;
    private String driverId;
    /**
     * Numeric state, separate from the string currentStatus, which no getter exposes.
     */
    private int status;
    private String currentStatus;
    /**
     * The payment and comment flags are strings, so callers compare them as text, not as booleans.
     */
    private String payStatus;
    private String canComment;
    private String isComment;
    private String createTime;
    private String startTime;
    private String locationStart;
    private String locationEnd;
    /**
     * Stays 0 until setSource is called, and 0 is then the item type the adapter sees.
     */
    private int source;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getCanComment() {
        return canComment;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    public String getIsComment() {
        return isComment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLocationStart() {
        return locationStart;
    }

    public void setLocationStart(String locationStart) {
        this.locationStart = locationStart;
    }

    public String getLocationEnd() {
        return locationEnd;
    }

    public void setLocationEnd(String locationEnd) {
        this.locationEnd = locationEnd;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Implements MultiItemEntity for the multi-type adapter; there is no separate type field, so
     * changing source also changes the row's layout.
     */
    @Override
    public int getItemType() {
        return source;
    }
}
