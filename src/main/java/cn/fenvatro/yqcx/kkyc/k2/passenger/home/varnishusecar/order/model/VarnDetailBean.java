/*
 * Holds the fields of one order record as plain strings plus an int status and a long booking
 * time, each read and written through its own getter and setter. The booking time works
 * differently: it is stored as epoch milliseconds and leaves the object only as text, through
 * three getters that format it in the device's default time zone and locale. Each of the three
 * builds a fresh SimpleDateFormat on every call, so no formatter instance is shared between
 * callers. None of the three reads any field other than the booking time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model;

import cn.xuhao.android.lib.NoProguard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VarnDetailBean implements NoProguard {

    private String id;
    private String bookingTime;
    private String orderNo;
    private int factOrderStatus;
    private String startAddress;
    private String fwsId;
    private String startPoint;
    /**
     * Epoch milliseconds, set only through setBookingDate; no getter returns the raw number. Left
     * unset it stays 0, so every formatted getter then shows the epoch instant itself.
     */
    private long bookingDate;
    private String driverPhone;
    private String licensePlates;
    private String estimatedAmount;
    private String endPoint;
    private String endAddress;
    private String createBy;
    private String createDate;
    private String startAddressShort;
    private String updateBy;
    private String updateDate;

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    private String groupId;
    private String detailId;
    private String factOrderId;
    private String endAddressShort;
    private String cityId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getFactOrderId() {
        return factOrderId;
    }

    public void setFactOrderId(String factOrderId) {
        this.factOrderId = factOrderId;
    }

    public String getEndAddressShort() {
        return endAddressShort;
    }

    public void setEndAddressShort(String endAddressShort) {
        this.endAddressShort = endAddressShort;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getFactOrderNo() {
        return factOrderNo;
    }

    public void setFactOrderNo(String factOrderNo) {
        this.factOrderNo = factOrderNo;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private String factOrderNo;
    private String cityName;

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStartAddressShort() {
        return startAddressShort;
    }

    public void setStartAddressShort(String startAddressShort) {
        this.startAddressShort = startAddressShort;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getFactOrderStatus() {
        return factOrderStatus;
    }

    public void setFactOrderStatus(int factOrderStatus) {
        this.factOrderStatus = factOrderStatus;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getFwsId() {
        return fwsId;
    }

    public void setFwsId(String fwsId) {
        this.fwsId = fwsId;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getLicensePlates() {
        return licensePlates;
    }

    public void setLicensePlates(String licensePlates) {
        this.licensePlates = licensePlates;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private String groupName;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    private String driverId;

    /**
     * Despite the name this returns text, not the stored long. It gives only the day, as a
     * four-digit year and two-digit month and day joined by the 年, 月 and 日 characters, in the
     * default time zone.
     */
    public String getBookingDate() {


        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date();
        date.setTime(bookingDate);

        return format.format(date);
    }

    /**
     * Full timestamp to the second. HH is the 24-hour clock, so afternoon and evening hours appear
     * as 12 to 23 and no AM/PM marker is added.
     */
    public String getBookingDateStr() {


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date();
        date.setTime(bookingDate);

        return format.format(date);
    }

    /**
     * Builds a time of day such as 下午  14:30. The hour and minute come from a 24-hour HH:mm
     * pattern, while a GregorianCalendar set to the same instant decides the prefix, so the marker
     * and the 24-hour number appear together.
     */
    public String getBookingDateHHMM() {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        date.setTime(bookingDate);

        String dateString = format.format(date);

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);


        // Calendar reports PM for hours 12 through 23 in the default zone. So 12:05 gets 下午, while
        // 00:05 and 11:59 fall through to 上午; each prefix is followed by two spaces.
        if (gc.get(Calendar.AM_PM) == Calendar.PM) {
            return "下午  " + dateString;
        }


        return "上午  " + dateString;
    }

    /**
     * Takes the raw milliseconds that the three formatted getters read. The value is not checked,
     * so a negative number formats as an instant before the epoch.
     */
    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;
}
