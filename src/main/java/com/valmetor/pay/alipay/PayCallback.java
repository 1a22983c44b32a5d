/*
 * Result callbacks of the legacy Alipay flow; PayRouter calls onComplete after the result method.
 */
package com.valmetor.pay.alipay;

/**
 * 支付宝旧支付流程的回调：先回调结果（成功、失败或取消），最后总是回调 onComplete
 */
public interface PayCallback {

    void onSuccess(String msg);

    void onFailure(String msg);

    void onCancel(String msg);

    /**
     * 支付流程结束，无论结果如何
     */
    void onComplete(String msg);
}
