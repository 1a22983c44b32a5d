/*
 * Declares the view an ongoing taxi trip screen implements so a presenter can drive it. The calls
 * cover map work (current, start, end and driver markers, route search, bounds and centering),
 * trip title, status and payment text, driver and car info, and activity banners. They also raise
 * and hide the payment and payee dialogs. The presenter reports the outcome of a cash payment to
 * the view through onCashPaySuccess or onCashPayFailed.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.support.annotation.DrawableRes;

import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverLocationBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public interface TaxiTripContract {
    interface TaxiTripView extends BaseView {
        void updateCurrentLocation(OkLocationInfo.LngLat lngLat);


        void showDriverInfoLayout();
        /**
         * Passes the order status along with both endpoints, leaving the route to search for each
         * status to the implementation.
         */
        void setRouteSearch(int orderStatus, OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint);
        void showReLoadDriverInfoLayout();
        void showDriverInfo(TaxiDriverInfoBean data);
        void updateTitle(String status);
        void updatePaymentStatus(String payStatus);

        /**
         * Undoes addCurrentMarker; updateCurrentLocation delivers new positions separately from
         * the marker calls.
         */
        void removeCurrentMarker();

        //显示司机位置
        void showDriverMarker(TaxiDriverLocationBean data);

        //添加终点地址
        void addEndMark(OkLocationInfo.LngLat lngLat);

        //添加起点
        void addStartMark(OkLocationInfo.LngLat lngLat, @DrawableRes int markImg);

        void addCurrentMarker(OkLocationInfo.LngLat lngLat);

        void removeStartMarker();

        //展示起点提示窗口
        void showStartInfoWindow();
        //隐藏起点提示窗口
        void hideStartInfoWindow();

        void showMarkerTips(CharSequence tips);
        void taxiUpdateMapBounds(OkLngLatBounds okLngLatBounds);

        void clickTopBarRightForServicePreviousState();

        void updateTopBarRightText(String title);

        //服务完成并待付款
        void showPaymentDialog(String prices);
        void hidePaymentDialog();
        /**
         * Ends the screen with a result code and a message for the caller.
         */
        void finishPage(int resultCode, String Msg);
        void moveLngLatToCenter(OkLocationInfo.LngLat lngLat, long time);
        void onCashPaySuccess();
        void onCashPayFailed();
        void hideHeardPop();

        //车辆行驶中
        void updateCarInfo(TaxiDriverLocationBean data, long distance);
        //订单状态
        void updateOrderStatus(int orderStatus);
        void updateActivitiesView(ActivityInfo activity);

        //付款信息
        void showPayeeDriverDialog(TaxiPayeeCashBean data);
    }
}
