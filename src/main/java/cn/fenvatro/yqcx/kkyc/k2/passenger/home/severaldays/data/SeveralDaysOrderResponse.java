/*
 * Response to placing a multi-day charter order: the order id and number, an authorized amount,
 * limits and counts as strings, a message, a result code and a vehicle type id; string fields
 * start empty rather than null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data;

import cn.xuhao.android.lib.NoProguard;

public class SeveralDaysOrderResponse implements NoProguard {

    public String multiOrderId = "";
    // 多日包车订单号
    public String multiOrderNo = "";

    // 授权金额
    public String authorizeQuota = "";

    // 证件限制时间
    public String restrictedHours = "";

    // 用户当天取消订单次数
    public String cancelCount = "";

    // 订单展示
    public String msg = "";

    //预下多日包车的结果
    public int returnCode;
    //多日包车车型id
    public int serviceTypeId;
}
