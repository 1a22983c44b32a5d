/*
 * Older dispatch contract: a view that closes the page, centres and marks the map, and shows
 * nearby cars, marquee ads, tips and countdown ticks, plus a separate view that can only cancel an
 * order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.List;

public interface LegacyDispatchContract {

    interface CancelView {
        void cancelOrder();
    }

    interface LegacyView extends BaseView {

        void closePage();

        void moveToCenter(OkLocationInfo.LngLat center);

        void addCenterMark(SportBean sportBean);

        void onNearbyCarLngLat(OkLocationInfo.LngLat carPosition);

        void showMarqueeAds(List<String> adList);

        void showTips(String msg);

        void onCountDownTick(long elapseMillis);
    }

}
