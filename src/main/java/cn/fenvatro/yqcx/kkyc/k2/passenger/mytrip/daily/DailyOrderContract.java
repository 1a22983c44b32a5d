/*
 * Declares a view contract for an order-info screen: three loading-indicator states, rendering a
 * fetched DailyOrderInfoResponse, and an order-change notice with a message and an isPay flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class DailyOrderContract {

    interface OrderInfoView extends BaseView {
        void updateOrderChange(String message, boolean isPay);

        void showLoading();

        void closeLoading();

        void failLoading();

        void showData(@NonNull DailyOrderInfoResponse response);
    }
}
