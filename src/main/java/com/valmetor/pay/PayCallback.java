package com.valmetor.pay;

/**
 * 支付回调
 */

public interface PayCallback {

    /**
     * 支付成功
     *
     * @param message 支付成功的消息
     */
    void onSuccess(String message);

    /**
     * 支付失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);

    /**
     * 取消支付
     *
     * @param message 取消支付的原因
     */
    void onCancel(String message);
}
