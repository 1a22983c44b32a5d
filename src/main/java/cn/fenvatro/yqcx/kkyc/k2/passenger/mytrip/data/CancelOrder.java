/*
 * Plain holder for six strings naming a user, a user type, a booking date, an order id and two
 * addresses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CancelOrder implements NoProguard{

    public String userId;
    public String userType;
    public String bookingDate;
    public String orderId;
    public String bookingStartAddr;
    public String bookingEndAddr;
}
