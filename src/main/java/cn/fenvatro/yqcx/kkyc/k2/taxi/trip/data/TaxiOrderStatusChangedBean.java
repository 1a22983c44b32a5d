/*
 * Carries an order id and its new status, with numeric user id and user type.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiOrderStatusChangedBean implements NoProguard{
    public int userId;
    public int userType;
    public String orderId;
    public int orderStatus;
}
