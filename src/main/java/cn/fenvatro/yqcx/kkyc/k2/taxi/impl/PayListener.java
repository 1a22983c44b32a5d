/*
 * Callback for payment outcomes, each delivering a response code.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

public interface PayListener {

    void onPayStatus(int responseCode,boolean isFromOrder); //状态码

    void onPaySuccess(int responseCode);//支付成功响应码
}
