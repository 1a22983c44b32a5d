/*
 * Plain data holder for one current order, with a private field and a getter/setter pair for each
 * field. Every value is a String except orderStateCode, an int that defaults to 0, and
 * orderAllStates, a list of RpDriverOrdersAllStatesBean. Getters return null for any String that
 * was never set. Numeric-looking values such as distance, latitude or bonusMoney must be parsed by
 * callers.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverCurrentOrdersBean implements NoProguard{


    /**
     * Money and count fields like this one arrive as text; this class neither validates nor parses
     * them.
     */
    private String bonusMoney;
    private String bonusSn;
    private String cashOnly;
    private String distance;
    private String domicile;
    private String driverId;
    private String goback;
    /**
     * Latitude and longitude are separate Strings; a caller building a point must parse both and
     * handle null.
     */
    private String latitude;
    private String locationEnd;
    private String locationStart;
    private String longitude;
    private String name;
    private String newLevel;
    /**
     * A list of per-state entries, kept in whatever order the source supplied; this class does not
     * sort it.
     */
    private List<RpDriverOrdersAllStatesBean> orderAllStates;
    private String orderId;
    private String orderState;
    /**
     * The only primitive field, so an unset value reads as 0 rather than null.
     */
    private int orderStateCode;
    /**
     * A text value, so compare it with equals rather than numerically.
     */
    private String payStatus;
    private String phone;
    private String pictureSmall;
    private String recommand;
    private String role;
    private String selectDriverId;
    private String selectDriverName;
    private String serviceTimes;
    /**
     * state and orderState are free Strings alongside the numeric orderStateCode; nothing here
     * keeps the three consistent.
     */
    private String state;
    private String virtualPhone;
    private String year;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBonusSn() {
        return bonusSn;
    }

    public void setBonusSn(String bonusSn) {
        this.bonusSn = bonusSn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the int code, or 0 when no value was ever set.
     */
    public int getOrderStateCode() {
        return orderStateCode;
    }

    public void setOrderStateCode(int orderStateCode) {
        this.orderStateCode = orderStateCode;
    }

    /**
     * Start and end place names are returned as stored and may be null.
     */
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

    /**
     * selectDriverId and selectDriverName form a pair separate from driverId and name; each setter
     * updates only its own field.
     */
    public String getSelectDriverId() {
        return selectDriverId;
    }

    public void setSelectDriverId(String selectDriverId) {
        this.selectDriverId = selectDriverId;
    }

    /**
     * Kept alongside phone as a separate String; this class does not choose between the two.
     */
    public String getVirtualPhone() {
        return virtualPhone;
    }

    public void setVirtualPhone(String virtualPhone) {
        this.virtualPhone = virtualPhone;
    }

    public String getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(String serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCashOnly() {
        return cashOnly;
    }

    public void setCashOnly(String cashOnly) {
        this.cashOnly = cashOnly;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPictureSmall() {
        return pictureSmall;
    }

    public void setPictureSmall(String pictureSmall) {
        this.pictureSmall = pictureSmall;
    }

    public String getBonusMoney() {
        return bonusMoney;
    }

    public void setBonusMoney(String bonusMoney) {
        this.bonusMoney = bonusMoney;
    }

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getSelectDriverName() {
        return selectDriverName;
    }

    public void setSelectDriverName(String selectDriverName) {
        this.selectDriverName = selectDriverName;
    }

    public String getGoback() {
        return goback;
    }

    public void setGoback(String goback) {
        this.goback = goback;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getRecommand() {
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean.
     */
    public List<RpDriverOrdersAllStatesBean> getOrderAllStates() {
        return orderAllStates;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show through
     * getOrderAllStates.
     */
    public void setOrderAllStates(List<RpDriverOrdersAllStatesBean> orderAllStates) {
        this.orderAllStates = orderAllStates;
    }
}
