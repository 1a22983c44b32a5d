package com.valmetor.pay.alipay;

/**
 * 支付宝支付结果回调，每次支付回调其中一个方法（主线程）
 */
public interface AliPayListener {

    /**
     * 支付宝返回支付成功（9000），还需向后台确认
     */
    void onSuccess(String message);

    /**
     * 支付失败（4000 等）
     */
    void onFailure(String message);

    /**
     * 用户取消（6001）
     */
    void onCancel(String message);

    /**
     * 结果确认中（8000 / 6004），需向后台查询
     */
    void onPending(String message);
}
