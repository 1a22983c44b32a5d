/*
 * Declares the view side of an order trip screen as one interface built on
 * FloatTipsContract.FloatTipsView. Its callbacks fall into groups: loading state, markers, and map
 * centre and bounds given as OkLocationInfo.LngLat and OkLngLatBounds. Other groups cover info
 * windows driven through an OkPassengerRouteManager, order details and cancel-reason responses,
 * and moves to payment, rating, sharing or closing the page. No shared state or call order is
 * fixed here. The class that implements View2 decides how each call is rendered.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CarpoolCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderMsg;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public class OrderTripContract {

    public interface View2 extends FloatTipsContract.FloatTipsView {
        /**
         * Overloaded by response type, so the static type of the argument picks the carpool or
         * daily handler when the call is compiled.
         */
        void doCancelReason(CarpoolCancelOrderResponse data);

        void doCancelReason(DailyCancelOrderResponse data);

        void showMarkerFee();

        void removeCurrentMarker();

        void showLoading();

        void failLoading();

        void closeLoading();

        void addCurrentMarker(OkLocationInfo.LngLat currentMarker);

        /**
         * The long time is passed along with the target point, and the implementation decides what
         * it means.
         */
        void moveLngLatToCenter(OkLocationInfo.LngLat lngLat, long time);

        void updateMapBounds(OkLngLatBounds bounds);

        void callPhone();

        void showMarkerTips(CharSequence carOrderTips);

        void showHitLayout(@NonNull CurrentTripOrderMsg.OrdersBean curOrder);

        void share(String url, String title, String content, String icon);

        void showCarImg(String imgurl);

        /**
         * Hands the view the route manager together with both end points, so the view can set up
         * route drawing in one step.
         */
        void onPassengerRouteManagerInit(OkPassengerRouteManager manager, OkLocationInfo.LngLat start, OkLocationInfo.LngLat end);

        void hideStartInfoWindow(OkPassengerRouteManager driverMarkerManager);

        void showStartInfoWindow(OkPassengerRouteManager driverMarkerManager);

        void showCarInfoWindow(OkPassengerRouteManager driverMarkerManager);

        void hideCarInfoWindow(OkPassengerRouteManager driverMarkerManager);

        void updatePopwindowData();

        void showVirtualDialogAndCallPhone(String driverPhone);

        void showOrderInfo(MyOrderTripData data);

        /**
         * The boolean tells the implementation whether the in-service UI is for a carpool order.
         */
        void notifyInServiceUI(boolean isCarpool);

        void orderCancel();

        void gotoPostPayOrder(String orderId, String orderNo);

        void gotoToPayOrder(String orderId, String orderNo);

        void gotoDriverRate(String orderId, String driverId);

        void notifyServiceTitle(String title);

        void hideCopyPwd();

        void closePage();
    }

}
