/*
 * Defines the contract between the home screen's extend strip and its presenter. The Presenter
 * side loads trip-or-red-packet data and reacts to taps and the close action. The View2 side shows
 * or hides the strip, falls back to the wifi display, or opens the trip, rating, payment and share
 * screens.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.presenter.BaseView;

public class ExtendContract {

    public interface Presenter {
        void attach(LifecycleObservable provider);

        void fetchExtendData();

        void jumpExtendType();

        void fetchShareRedPacket(int shareStyle);

        void closeShareTripTab();
    }

    public interface View2 extends BaseView {
        void showExtendLayout(String toastTip, String logo);

        void hideExtendLayout();

        void showWifi();

        void showExtendImgArrow();

        /**
         * ExtendPresenter passes true for isShowShare only when the packet's shareKey is exactly
         * "1".
         */
        void shareRedPacket(RedPackageResponse redPacket, boolean isShowShare);

        void showMyTrip(String orderNo, String lv2Page);

        void showDriverRate(int serviceTypeId, String orderNo);

        void showOrderPay(int serviceTypeId, String orderNo, String orderId);

        void showCurrentTrip(String orderNo, String orderId, int serviceTypeId);

        void showPostPay(String orderNo);
    }
}
