/*
 * Describes one row in the trip list: booking and actual places and times, amounts, status,
 * payment method and rating flag. getItemType returns listType, so the row gets the current or the
 * history layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

public class TaxiTripBean implements MultiItemEntity, NoProguard {
    public static final int CURRENT = 1;
    public static final int HISTORY = 2;
    //开始地址
    public String bookingStartAddr;
    //起点名称
    public String bookingStartName;
    //起点坐标
    public String bookingStartPoint;
    public String bookingEndAddr;
    public String bookingEndName;
    public String bookingEndPoint;
    public String factStartAddr;
    public String factStartDate;
    public String factEndAddr;
    public String factEndDate;
    public String showStartAddr;//是否有起点提示
    public String showEndAddr;//是否有终点泡泡提示

    /**
     * Must be CURRENT (1) or HISTORY (2) for a row to be bound; TaxiTripAdapter draws nothing for
     * other values.
     */
    public int listType;//集合类型 1：进行中 2:已完成订单的集合

    public String orderId;

    public String bookingDate;


    public String totalAmount;

    /**
     * A Number rather than a String, unlike totalAmount, so callers must handle it as integer or
     * decimal.
     */
    public Number factAmount;

    public int status;//订单状态

    public int payType;
    public String createDate;
    public int orderType;
    public int evaluation;//评论状态 0 未评论 1已评论
    public String dispatchCostAmount;
    public String otherAmount;
    public String factPayAmount;
    public int payMethod;//支付状态  0  现金  1  在线支付
    @Override
    public int getItemType() {
        return listType;
    }
}
