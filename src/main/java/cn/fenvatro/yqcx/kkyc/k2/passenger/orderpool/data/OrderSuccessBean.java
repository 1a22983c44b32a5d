/*
 * Holds a return code, order id and number, service type, group and status as public fields, plus
 * a nested OrderDetail that declares no fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data;

import cn.xuhao.android.lib.NoProguard;

public class OrderSuccessBean implements NoProguard {

    public int returnCode;
    public int orderId;
    public String orderNo;
    public int serviceTypeId;
    public int groupId;
    public int status;
    public OrderDetail order;

    /**
     * 订单详情
     */
    public static class OrderDetail {
    }
}
