/*
 * Callbacks through which WXPayRequest reports the payment outcome.
 */
package com.valmetor.pay.weixin;

public interface WXPayListener {
    void onError(String msg);
    void onCancel();
    void onSuccess();
}
