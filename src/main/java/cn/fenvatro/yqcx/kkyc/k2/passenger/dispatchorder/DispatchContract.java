/*
 * Defines the two sides of the dispatch screen's presenter and view. The presenter only loads data
 * and cancels the order. The view also acts as an order-submit view and receives from the
 * presenter map centring and marking, nearby-car positions, marquee ads, tips, countdown ticks,
 * and the cancel and change-dispatch dialogs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.List;

public interface DispatchContract {

    public static interface Presenter {

        void fetchData();

        void cancelOrder();

    }

    public static interface View2 extends OrderSubmitContract.OrderSubmitView, BaseView {

        void closePage(Intent intent);

        void moveToCenter(OkLocationInfo.LngLat center);

        void addCenterMark(SportBean sportBean);

        void onNearbyCarLngLat(OkLocationInfo.LngLat carPosition);

        void closePage();

        void showMarqueeAds(List<String> adList);

        void showTips(String msg);

        /**
         * Receives elapsed time, not time remaining: DispatchPresenter passes total minus
         * remaining milliseconds.
         */
        void onCountDownTick(long elapseMillis);

        void showSlopLayout(String tips);

        void showCancelDialog(String remove);

        void showChangeDispatchDialog(String title, String dispatchInfo);

        void dismissChangeDispatchDialog();

        void notifyChooseOtherDriver(OrderResult orderResult);
    }

}
