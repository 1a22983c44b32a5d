/*
 * Defines TripView, the set of callbacks a trip list screen must implement: stopping or failing
 * the loading state, receiving history, paged history and current trips, and reacting to changes
 * in order status, evaluation, cancellation and payment.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripSection;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface RpDriverTripContract {
    interface TripView extends BaseView {
        void stopLoading();

        void failLoading();

        void showHistoryData(List<RpDriverTripSection> data);

        /**
         * isHasMore tells the view whether to keep offering further pages after it appends data.
         */
        void showHistoryLoadMoreData(boolean isHasMore, List<RpDriverTripSection> data);

        void showCurrentData(List<RpDriverTripSection> data);

        void updateNormalOrderStatus(String tripId, int tripStatus);

        void updateOrderEvaluation(String mTripId, boolean isNormalOrder);

        void updateOrderCancel();

        void onPostPaySuccess();
    }
}
