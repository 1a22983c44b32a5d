/*
 * Callback through which an OrderResult is handed back to a listener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;

public interface OrderResultCallback {
    public void onResult(OrderResult result);
}
