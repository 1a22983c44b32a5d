/*
 * Flat record of a multi-order booking: an int id and pay type, then Strings for return code,
 * fees, addresses, car, rider, driver and booking date and time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MultiReservationOrder implements NoProguard{

    /**
     * Spelled multyOrderId and typed int, unlike the String multiOrderId in MyTripData and the int
     * multiOrderId in MultiTripResponse.MultiTripOrder.
     */
    public int multyOrderId;

    public int payType;

    public String returnCode;

    /**
     * Fees are Strings, so code that adds or compares them must parse them first.
     */
    public String orderDeposit;

    public String designatedDriverFee;


    public String bookingStartAddr;


    public String bookingEndAddr;


    public String groupName;

    public String licensePlates;

    public String riderName;

    public String riderPhone;

    public String color;


    public String bookingDate;

    public String bookingTime;

    public String driverName;
    public String driverPhone;

}
