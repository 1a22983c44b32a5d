/*
 * Plain data holder for an edited order's details: route endpoints, booking time and date, the
 * estimate, the vehicle plate, the driver phone and a group id. Every field except groupId is
 * text, and no method validates or converts what it stores.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

public class VarnishUseEditOrderDetailBean implements NoProguard {
    private String estimatedDistance;// 预估总里程
    private String bookingTime;/*用车时间*/
    /**
     * Held as text like the distance above, so any arithmetic on the estimate needs the caller to
     * parse it first.
     */
    private String estimatedAmount;
    private String bookingDate;
    private String licensePlates;
    private String driverPhone;
    /**
     * Short and full forms of each address are stored side by side; setting one does not update
     * the other.
     */
    private String startAddressShort;
    private String startAddress;
    /**
     * A location kept as a string apart from the address text; this class does not parse or check
     * its format.
     */
    private String startPoint;
    private String endAddressShort;
    private String endAddress;
    /**
     * Counterpart of startPoint for the destination, likewise stored unparsed.
     */
    private String endPoint;
    /**
     * The only numeric field; it reads 0 when never set, so 0 cannot be told apart from a missing
     * group.
     */
    private int groupId;

    public String getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getLicensePlates() {
        return licensePlates;
    }

    public void setLicensePlates(String licensePlates) {
        this.licensePlates = licensePlates;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getStartAddressShort() {
        return startAddressShort;
    }

    public void setStartAddressShort(String startAddressShort) {
        this.startAddressShort = startAddressShort;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }



    public String getEndAddressShort() {
        return endAddressShort;
    }

    public void setEndAddressShort(String endAddressShort) {
        this.endAddressShort = endAddressShort;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

}
