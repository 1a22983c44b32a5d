/*
 * Pairs a view and a presenter for the pin and bubble shown in the middle of the map. The
 * presenter takes a location, city and group to subscribe for bubble data, and it drives the
 * view's pop, time label and pin animation.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObservable;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * 功能：地图中间气泡
 */
public class MapPopContract {
    public interface ViewContract extends BaseView {
        void showMapPopData(MapPopData data);

        void startPinViewHappyJumping();

        void stopPinViewJumping();

        void showPop();

        void hidePop();

        void showPopTime();

        void hidePopTime();
    }

    public interface PresenterContract {
        void fetchPopData(int status, OkLocationInfo.LngLat lngLat, String city, String groupId);
        void startPinViewHappyJumping();

        void stopPinViewJumping();

        void showPop();

        void hidePop();
        void attach(ILifecycleObservable lifecycle);

        /**
         * Sets whether bubble data that has been rendered may end up visible.
         */
        void setCanShow(boolean show);
    }
}
