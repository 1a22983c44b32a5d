/*
 * Carries the caller's values for an order-hint request; FloatTipsPresenter copies each field into
 * the POST parameters except payFlag, which it computes itself.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data;

import cn.xuhao.android.lib.NoProguard;

public class RequestOrderHintBean implements NoProguard {

    public String token;
    public String clientType;
    public String orderNo; // 订单号
    public String payAmt; // 支付金额
    public String userId; // 用户Id
    public String userPhone; // 用户手机号
    public int serviceType; // 业务类型
    public int payFlag; // 付费标识
    public int userType;
    public String bookingEndAddr;

}
