/*
 * Declares the view callbacks for an ordering screen: loading states, rendering a daily order,
 * closing, and handling a cancellation response together with its cancel type. It also covers
 * reporting a payment failure by return code and the navigation calls gotoDailypayedDetail and
 * gotoCompletionCreditCard.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class OrderingContract {
    interface OrderingView extends BaseView {
        void showLoading();

        void closeLoading();

        void failLoading();

        void showDailyOrderingData(DailyOrderInfoResponse response);

        void close();

        void doCancelReason(DailyCancelOrderResponse cancelResponse, String cancelType);

        void showPayFailDialog(int returnCode);

        void gotoDailypayedDetail();

        void gotoCompletionCreditCard();
    }
}
