/*
 * Wraps a LocalBroadcastManager receiver for the "choose_time_err_notify" action. register builds
 * the receiver on first use and subscribes it. For each matching broadcast it reads an OrderResult
 * parcelable from the "choose_time_order_result" extra and hands it to the callback. unregister
 * removes the receiver, so each register should be paired with an unregister on the same instance.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;

/**
 * 监听选择时间错误的本地广播
 */
public class SelectTimeErrorHandler {

    /**
     * Both register and unregister call LocalBroadcastManager.getInstance with this context.
     */
    private Context mContext;
    /**
     * Created once and then reused, so unregister removes the same object that register added.
     */
    private BroadcastReceiver mReceiver;

    public SelectTimeErrorHandler(Context context) {
        mContext = context;
    }

    public void register(final OrderResultCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("choose_time_err_notify");
        // Once the receiver exists, a later register call reuses it, and broadcasts keep going to
        // the callback captured by the first call.
        if(mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // With a null callback, broadcasts are received but ignored. If the extra is
                    // missing, getParcelableExtra returns null and the callback gets null.
                    if (callback != null) {
                        OrderResult result = intent.getParcelableExtra("choose_time_order_result");
                        callback.onResult(result);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
