/*
 * Declares, as the nested MapView2 interface, the callbacks that drive a map screen for a trip in
 * progress: loading states, start, end, driver and current-position markers, marker tips and text,
 * map bounds, cancel reasons, order info, title updates, phone calls and payment. It holds no
 * logic, so all behaviour lives in whichever class implements MapView2.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverCurrentLocationRespone;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public class RpDriverCurrentTripContract {

    public interface MapView2 extends BaseView {

        void showLoading();

        void closeLoading();

        /**
         * The text is marked non-null, so callers must pass a string even when there is little to
         * show.
         */
        void showHitLayout(@NonNull String hitText);

        void doCancelReason(RpDriverCancelReasonResponse.DataBean mCancelData);

        void hideCancelBtn();

        void removeStartMarker();

        void failLoading();

        /**
         * The icon is a drawable resource id, so the caller chooses the start marker image rather
         * than the view.
         */
        void addStartMark(OkLocationInfo.LngLat lngLatStart, @DrawableRes int icon);

        void addEndMark(OkLocationInfo.LngLat lngLatEnd);

        void showMarkerTips(CharSequence title, CharSequence snippet, RpDriverCurrentLocationRespone.LocationData data);

        void showOrderInfo(RpDriverCurrentLocationRespone.LocationData.OrderInfo mOrderInfo);

        void updateMapBounds(OkLngLatBounds okLatLngBound);

        void updateMapState();

        void removeCurrentMarker();

        void addCurrentMarker(OkLocationInfo.LngLat last);

        void removeDriverMark();

        /**
         * As with the start marker, the caller supplies the drawable resource id for the driver
         * marker.
         */
        void addDriverMark(OkLocationInfo.LngLat driverLatLng, @DrawableRes int drawedReourte);

        void addMarkerText(SportBean sportData);

        void removeMarkerText();

        void closePage();

        void notifyServiceTitle(String title);

        void notifyInServiceUI();

        void callPhone();
        //跳转去支付
        void gotoToPayOrder(String orderId);
    }

}
