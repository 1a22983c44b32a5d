/*
 * Four result callbacks, one per payment outcome, each given the message string.
 */
package com.valmetor.pay.alipay;

/**
 * 支付宝旧支付流程的结果回调，与 {@link AliPayListener} 的四种结果一一对应
 */
public interface PayResultListener {

    void onPaySuccess(String message);

    void onPayFailure(String message);

    void onPayCancel(String message);

    void onPayPending(String message);
}
