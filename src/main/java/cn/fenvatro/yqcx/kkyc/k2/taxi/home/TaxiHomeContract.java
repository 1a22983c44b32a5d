/*
 * Declares the view side of the taxi home screen as one nested interface, TaxiHomeView, extending
 * BaseView. Its methods let a caller switch the screen between service-availability states, show
 * pickup and drop-off addresses and centre the map, draw nearby cars, fill the booking-time,
 * surcharge, passenger and payment texts, raise pending-payment and order-point dialogs, list
 * in-service trips and move on to order confirmation. Every method returns void, so state flows
 * only from the caller into the view, and the contract holds no state or logic of its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import android.text.SpannableStringBuilder;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiSportBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Date;
import java.util.List;

/**
 * 首页的接口
 */
public interface TaxiHomeContract {

    interface TaxiHomeView extends BaseView {

       void changeView();

        void showTaxiPayTipsAlert(String content);

        void showOnlyOpenIMM();

        void showOpenAll();

        void showOnlyOpenBKG();

        void showNonOpenService();

        void updateActivitiesView(ActivityInfo activityInfo);


        void showNonPaymentTips(String orderId, int orderType, String message);


        void showRecommendPort(List<TaxiSportBean> list);

        void updateTaxiTransferSpecialCarUI(TransferSpecialCarBean transferSpecialCarBean);


        /**
         * Both order-point dialogs take the same order and message, so the caller picks which one
         * to raise and the view need not compare the points itself.
         */
        void showOriginEndPointEqDialog(TaxiOrderBean taxiOrderBean, String msg);

        void showOriginEndPointNotEqDialog(TaxiOrderBean taxiOrderBean, String msg);

        /**
         * selectStatus is the default selection, defDispatch the preselected surcharge among the
         * list entries and attachFeeName the surcharge's name.
         */
        void showDispatchPickDialog(List<String> list, String defDispatch, int selectStatus, String attachFeeName);

        /**
         * 显式起点
         */
        void showUpAddress(String address);

        void showLocationInScreenCenter(OkLocationInfo.LngLat lngLat);

        void showLocationInScreenCenterWithoutZoom(OkLocationInfo.LngLat lngLat);

        /**
         * 显式下客点
         */
        void showOffAddress(String address);


        void showBookingTimePickerDialog(int bookingDays, Date date);

        void enableCommitOrder(boolean enable);

        void updateSelectServiceType(int serviceType);

        /**
         * Takes a SpannableStringBuilder instead of a String so that styled spans in the pay title
         * reach the view.
         */
        void setPayTitleText(SpannableStringBuilder builder);

        void setPassengerText(String msg);

        void setBookingTimeText(String bookingTimeText);

        void setAttachFeeText(String attachFeeText);

        void setPayStyleTipsText(String msg);

        void setActiviesTipsText(String msg);

        void showSelfLocation(OkLocationInfo.LngLat lngLat);

        /**
         * Both stops are SportBean from the passenger home package, not the taxi TaxiSportBean
         * that showRecommendPort takes.
         */
        void addMarkerText(SportBean transitStop, SportBean targetStop);


        /**
         * 展示车辆
         *
         * @param carBeanList 车辆信息
         */
        void showInvariantCar(List<TaxiCarBean> carBeanList, long animDuration);

        /**
         * 展示实时车辆
         *
         * @param carBeanList 实时车辆信息
         */
        void showNewlyCar(List<TaxiCarBean> carBeanList, long animDuration);

        /**
         * @param carBeanList  车辆信息
         */
        void showNonExistCar(List<TaxiCarBean> carBeanList);

        /**
         * Counterpart of hideInServiceOrder. The list has the same TaxiTripBean element type as
         * TaxiInServiceBean.list.
         */
        void showInServiceOrder(List<TaxiTripBean> tripList);

        void hideInServiceOrder();

        void resetContentLayout();

        /**
         * isBooking selects the booking flow instead of an immediate ride; orderDateMinuteGain is
         * passed through unchanged.
         */
        void gotoConfirmView(boolean isBooking,int orderDateMinuteGain);
    }
}
