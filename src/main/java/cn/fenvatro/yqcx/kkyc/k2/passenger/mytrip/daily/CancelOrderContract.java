/*
 * Declares the callbacks that DailypayedDetailPresenter drives on DailypayedDetailActivity: three
 * loading-indicator states, rendering a fetched order, and handling a cancellation-check response.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class CancelOrderContract {
    interface CancelOrderView extends BaseView {
        void showLoading();

        void closeLoading();

        void failLoading();

        void showData(@NonNull DailyOrderInfoResponse response);

        void doCancelReason(DailyCancelOrderResponse cancelResponse);

    }
}
