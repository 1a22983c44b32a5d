/*
 * Declares the view callbacks for a paid-detail screen. Alongside loading states, data rendering,
 * closing and doCancelReason, it adds updataEvaluation (a message plus a boolean) and
 * updateOrderChange (a message plus an int order type).
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class PayedDetailContract {
    interface PayedDetailView extends BaseView {
        void updataEvaluation(String message, boolean isEvaluate);

        void updateOrderChange(String message, int orderTyoe);

        void showLoading();

        void closeLoading();

        void failLoading();

        void showData(@NonNull DailyOrderInfoResponse response);

        void close();

        void doCancelReason(DailyCancelOrderResponse cancelResponse);
    }
}
