/*
 * Holds one order's data as plain public fields: order id, number, type, status, city and service
 * type, estimated amount, booking start, end and current addresses with their point strings, rider
 * and booking-user contacts, and tip, cancel, customer-service and compensation texts. It has no
 * methods and implements the NoProguard marker interface.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data;

import cn.xuhao.android.lib.NoProguard;

public class OrderPoolResponse implements NoProguard {
    public int orderId;
    public String orderNo;
    public int type;
    public int cityId;
    public double estimatedAmount;
    public String bookingCurrentAddr;
    public String bookingCurrentPoint;
    public int bookingUserId;
    public int serviceTypeId;
    public String bookingStartAddr;
    public String bookingStartPoint;
    public String bookingStartShortAddr;
    public String bookingDateStr;
    public String bookingEndAddr;
    public String bookingEndPoint;
    public String bookingEndShortAddr;
    public String riderPhone; // 乘客手机号
    public String riderName; // 乘客姓名
    public String bookingDate;
    public String bookingUserPhone;
    public int status;
    public String pushDriverType;
    public String startBookTip; // 起步价提示语
    public String cancelTipMessage; // 取消文案
    public String bookTipMessage;
    public String kefuLink;    //客服链接
    public String compensateTextlink;    //补偿文案链接
    public String compensateSwitch;    //是否展示补偿条
    public String compensateText;    //补偿文案
    public String startBookTipStr;
    public String startBookTipDate;
}
