/*
 * Declares the view operations that the order-pool presenter calls: tip banners, a route line with
 * start and end markers on the map, loading state, a cancel alert, a compensation notice and
 * closing the page. It extends the float-tips view so the presenter can also pass this view to
 * FloatTipsPresenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool;

import android.text.Spanned;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;

public class OrderPoolContract {
    public interface OrderPoolView extends FloatTipsContract.FloatTipsView {
        void showFirstTips(String tips, String knowText);

        void hideTips();

        void showTips(Spanned tips);

        void drawLine(OkDrivePath drivePath);

        void moveToCenter(OkLngLatBounds bounds);

        void startLoadingLayout();

        void stopLoadingLayout();

        void showCancelAlert(String msg);

        void finishPage();

        void addStartAndEndMarker(LngLat startLatLng, LngLat endLatLng);

        void noCarPayTips(String text);

        /**
         * Called only when both short addresses exist, and after addStartAndEndMarker has placed
         * the plain markers for the same points.
         */
        void addMarkerText(SportBean startBean, SportBean endBean);

    }
}
