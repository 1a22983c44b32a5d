/*
 * Carries the data for the main order tip bubble: order identifiers, text, status, counts of
 * personal and institution orders and service type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 个人模式主单提示气泡
 */

public class OrderStatusTipResponse implements NoProguard {
    public String orderNo;
    public String orderId;
    public String markedWords;
    public int status;
    public int count;
    public int returnCode;
    public int personalOrderCount;
    public int institutionOrderCount;
    public int serviceTypeId;
}
