/*
 * Flat data holder for one order's full record: home and company addresses with short names and
 * coordinates, customer and driver contacts, city and group, booking days, amounts and status.
 * Each getter and setter passes its field through unchanged. BookedDayDecorator splits bookingDays
 * and bookedDays on commas and compares the pieces to two-digit day numbers, so those two strings
 * decide which calendar days it marks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

/**
 * No constructor is declared, so an instance starts with nulls, zeros and false until the setters
 * fill it.
 */
public class VarnishUseOrderDeatilBean implements NoProguard {
    private String estimatedDistance;// 预估总里程
    private boolean estimatedFlag;// 预估费用标志
    private String detailEstimatedAmount;/*估价明细*/
    private String detailNum;
    private String companyAddressShort;/*公司地址简称*/
    /**
     * Held as a long alongside createDate; this class does no conversion, so it keeps whatever
     * value the setter is given.
     */
    private long updateDate;
    private String homeAddressShort;
    private String companyAddressPoint;/*公司地址经纬度*/
    private String userPhone;
    private String homeAddressPoint;
    private int groupId;
    private int cityId;
    /**
     * Comma-separated day-of-month entries, each matched against a zero-padded day such as "07";
     * an entry written as "7" would never match. BookedDayDecorator splits it without a null check
     * once created is true, so it must be set then.
     */
    private String bookingDays;
    /**
     * Same comma format as bookingDays; these days are marked whatever their date, while a
     * bookingDays entry is marked only up to today. Null or empty is allowed and just marks
     * nothing extra.
     */
    private String bookedDays;
    private String cityName;
    private String homeAddress;
    /**
     * Paired with updateDate as a raw long.
     */
    private long createDate;
    /**
     * Kept as text rather than a number, so any leading zeros survive.
     */
    private String orderNo;
    private String licensePlates;
    private String customerName;
    /**
     * useCarTime2 and useCarTime1 are plain strings; nothing in this class orders or compares
     * them.
     */
    private String useCarTime2;
    /**
     * Amounts here (totalAmount, estimatedAmount, detailEstimatedAmount) are strings, so summing
     * or comparing them needs parsing by the caller.
     */
    private String totalAmount;
    private String groupName;
    /**
     * The int ids (driverId, groupId, cityId, serviceId) read 0 when never set.
     */
    private int driverId;
    private String companyAddress;
    private String driverName;
    private String driverPhone;
    private String bookingMonth;
    private String estimatedAmount;
    private String useCarTime1;
    /**
     * A bare int with no named constants here; an unset status reads as 0.
     */
    private int status;
    /**
     * Unlike the int ids, supplierId is held as text.
     */
    private String supplierId;
    private int serviceId;

    public String getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    /**
     * False until set, since boolean fields default to false.
     */
    public boolean isEstimatedFlag() {
        return estimatedFlag;
    }

    public void setEstimatedFlag(boolean estimatedFlag) {
        this.estimatedFlag = estimatedFlag;
    }

    public String getDetailEstimatedAmount() {
        return detailEstimatedAmount;
    }

    public void setDetailEstimatedAmount(String detailEstimatedAmount) {
        this.detailEstimatedAmount = detailEstimatedAmount;
    }

    public String getDetailNum() {
        return detailNum;
    }

    public void setDetailNum(String detailNum) {
        this.detailNum = detailNum;
    }

    public String getCompanyAddressShort() {
        return companyAddressShort;
    }

    public void setCompanyAddressShort(String companyAddressShort) {
        this.companyAddressShort = companyAddressShort;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getHomeAddressShort() {
        return homeAddressShort;
    }

    public void setHomeAddressShort(String homeAddressShort) {
        this.homeAddressShort = homeAddressShort;
    }

    public String getCompanyAddressPoint() {
        return companyAddressPoint;
    }

    public void setCompanyAddressPoint(String companyAddressPoint) {
        this.companyAddressPoint = companyAddressPoint;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getHomeAddressPoint() {
        return homeAddressPoint;
    }

    public void setHomeAddressPoint(String homeAddressPoint) {
        this.homeAddressPoint = homeAddressPoint;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns the raw comma-separated string; callers split it themselves.
     */
    public String getBookingDays() {
        return bookingDays;
    }

    public void setBookingDays(String bookingDays) {
        this.bookingDays = bookingDays;
    }

    /**
     * May be null or empty; BookedDayDecorator checks it with TextUtils.isEmpty before splitting.
     */
    public String getBookedDays() {
        return bookedDays;
    }

    public void setBookedDays(String bookedDays) {
        this.bookedDays = bookedDays;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getLicensePlates() {
        return licensePlates;
    }

    public void setLicensePlates(String licensePlates) {
        this.licensePlates = licensePlates;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUseCarTime2() {
        return useCarTime2;
    }

    public void setUseCarTime2(String useCarTime2) {
        this.useCarTime2 = useCarTime2;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getBookingMonth() {
        return bookingMonth;
    }

    public void setBookingMonth(String bookingMonth) {
        this.bookingMonth = bookingMonth;
    }

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    public String getUseCarTime1() {
        return useCarTime1;
    }

    public void setUseCarTime1(String useCarTime1) {
        this.useCarTime1 = useCarTime1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
