package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

/**
 * View contract of a trip list (personal or business) driven by AbsTripPresenter.
 */
public interface MyTripContract {

    interface MyTripView extends BaseView {
        void stopLoading();

        void failLoading();

        void showHistoryData(List<MyTripSection> list);

        void showHistoryLoadMoreData(boolean hasMore, List<MyTripSection> list);

        void showCurrentData(List<MyTripSection> list);

        void showPendingData(List<MyTripSection> list);

        void updateCurrentList(MyTripSection section);

        void deleteOrderSuccess(int position);

        void deleteOrderFail();

        void onPostPaySuccess();

        void updateOrderCancel();

        void updateDailyOrderStatus(String orderId);

        void updateSeveralDaysOrderStatus(String orderId, boolean isFee);

        void updateSeveralDaysOrderStatus(String orderId, int finishNum);

        void updateNormalOrderStatus(String orderId, int status);

        void updateOrderEvaluation(String orderId, boolean isEvaluated);
    }
}
