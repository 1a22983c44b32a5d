/*
 * Declares the view side of the confirm-order screen for international rides. The presenter pushes
 * display data in through the setters: a title resource id, car details, route or daily-service
 * data, passenger and luggage limits and counts, and prices. When an order is placed it reads the
 * wechat, overseas phone, remarks and area-code fields back through the getters.
 * submitEnableStatus switches the submit control.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import cn.xuhao.android.lib.presenter.BaseView;

public interface IntlConfirmOrderContract {

    interface IntlConfirmOrderView extends BaseView {

        /**
         * Receives a string resource id, not the raw type code; the presenter maps the code to a
         * title resource first.
         */
        void setServiceType(int serviceType);

        void isShowReceptLayou(boolean isShow);

        void setCarProperty(String carType, String passengerNum, String luggageNum);

        void setAddrAndTime(String startAddr, String endAddr, String bookingDate, String airlineNo);

        void setDailyData(String serviceArea, String serviceTime, String startAddr, String days);

        void isShowChildAndLuggage(String childrenTip, String luggageTip);

        /**
         * Upper bounds for each counter, recomputed after every count change; updateNumber then
         * carries the current values.
         */
        void updateLimitNumber(int adultNum, int childrenNum, int luggageNum);

        void updateNumber(int adultNum, int childrenNum, int luggageNum);

        void setFuturePrice(String finalPrice);

        void setFuturePriceAndCoupon(String finalPrice, CharSequence couponPrice);

        void travelNoteVisibility(int visibility);

        void isShowEnglishLayout(boolean isVisible);

        /**
         * Default area codes, each "+86" when the server omits it.
         */
        void setDefault(String cnNumber, String enNumber);

        String getWechat();
        String getOverseasPhone();
        String getRemarks();
        String getCnNumber();
        String getEnNumber();
        void submitEnableStatus(boolean status);
    }
}
