/*
 * Contract for two payment entry points: Alipay from order numbers and a callback link, and WeChat
 * from a bean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;

public interface BusPayCallback<T> {
    void executeAliPay(String aliPayOrderNo,String callBackUrl,String payOrderNo,T callback);
    void initWxPayReq(WXPayBean bean,T callback);
}
