/*
 * Starts an Alipay payment from either request shape and reports how it ended. route and
 * routeLegacy unpack their argument into pay, which checks the inputs, runs payV2 on a new thread
 * named alipay and posts status and memo to the main looper, where deliver maps them onto the
 * listener and callback, either of which may be null. Only one instance exists, reached through
 * getInstance.
 */
package com.valmetor.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valmetor.pay.PayLogger;

import java.util.Map;

/**
 * Hands Alipay requests to the Alipay app. PayTask blocks until the user leaves Alipay, so it runs
 * on a worker thread; the result is delivered on the main thread.
 */
public class PayRouter {

    /**
     * Bound to the main looper, so the runnable posted after payV2 returns runs deliver on the UI
     * thread, not on the worker.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so INSTANCE is
     * created once even across threads.
     */
    private static class PayRouterHolder {
        private static PayRouter INSTANCE = new PayRouter();
    }

    public static PayRouter getInstance() {
        return PayRouterHolder.INSTANCE;
    }

    private PayRouter() {
    }

    /**
     * 支付宝新支付流程
     */
    public void route(AliPayRequest request) {
        pay(request.mActivity, request.orderInfo, request.listener, null);
    }

    /**
     * 支付宝旧支付流程
     */
    public void routeLegacy(AliPayBase payBase) {
        pay(payBase.mActivity, payBase.getOrderInfo(), payBase.listener, payBase.callback);
    }

    private void pay(final Activity activity, final String orderInfo, final AliPayListener listener,
            final PayCallback callback) {
        PayLogger.info("alipay pay start");
        // Empty input is reported as status 4000, which deliver sends to onFailure; this runs at
        // once on the calling thread, and no thread is started.
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            deliver("4000", "alipay activity or order info is empty", listener, callback);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay app returns, which is why it runs off the main
                // thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                final String memo = result.get("memo");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(status, memo, listener, callback);
                    }
                });
            }
        }, "alipay").start();
    }

    /**
     * resultStatus: 9000 paid, 8000 and 6004 result pending, 6001 cancelled by the user, anything
     * else failed.
     */
    private void deliver(String status, String memo, AliPayListener listener, PayCallback callback) {
        PayLogger.info("alipay resultStatus " + status + " " + memo);
        if (TextUtils.equals("9000", status)) {
            if (listener != null) listener.onSuccess(memo);
            if (callback != null) callback.onSuccess(memo);
        } else if (TextUtils.equals("8000", status) || TextUtils.equals("6004", status)) {
            // PayCallback has no pending method, so for 8000 or 6004 a callback hears only
            // onComplete.
            if (listener != null) listener.onPending(memo);
        } else if (TextUtils.equals("6001", status)) {
            if (listener != null) listener.onCancel(memo);
            if (callback != null) callback.onCancel(memo);
        } else {
            if (listener != null) listener.onFailure(memo);
            if (callback != null) callback.onFailure(memo);
        }
        // Runs after whichever branch fired, so onComplete is always the last call a PayCallback
        // gets; e.g. 6001 gives onCancel, then onComplete.
        if (callback != null) callback.onComplete(memo);
    }
}
