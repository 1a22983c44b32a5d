/*
 * Declares the view side of the international payment and order-status screen. The screen shows
 * order status, car, driver and passenger details, and either airport-transfer or rental
 * information. The presenter drives loading states and dialogs through it, and the payment methods
 * list the payment options and then launch Alipay or WeChat payment with the data the server
 * returned.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlPaymentResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlWxPayOrderResponse;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface IntlPaymentContract {

    interface IntlPaymentView extends BaseView {
        /**
         * Takes an image resource id for the status icon plus status and amount text.
         */
        void orderStatusChange(int imvResId, String orderStatus, String amount);

        void cancelBtnVisibility(boolean isShow);

        void payButtonVisibility(boolean isShow);

        void setCarProperty(String carTypeName, String passengerTip, String luggageTip);

        void setDriverName(String driverName);

        void setDriverPhone(String driverPhone);

        void setPassengerName(String passengerName);

        void setPassengerWechat(String wechat);

        /**
         * The overseas phone and its area code are passed separately.
         */
        void setPassengerOverseasPhone(String phone, String areaCode);

        void setPassengerRemarksPhone(String remarksPhone);

        void setDriverRemarks(String remarks);

        void setServiceType(String serviceType);

        void showAirportInfo(String startAddr, String endAddr, String bookDate);

        void showRentInfo(String rentRange, String rentTime, String upAddr);

        /**
         * The payment options arrive together with the stream number, which is passed along to the
         * chosen payment call.
         */
        void showPaymentPop(List<IntlPaymentResponse.PaymentInfo> paymentInfoList, String streamNumber);

        /**
         * Alipay takes the server-built order string, stream number and total price; WeChat takes
         * the parsed order object instead.
         */
        void aliPay(String orderString, String streamNumber, String totalPrice);

        void wechatPay(IntlWxPayOrderResponse.WxPayOrder wxPayOrder);

        void showCancelDialog(String message);

        void showDriverInfo();

        void hideDriverInfo();

        /**
         * Three loading states: in progress, finished and failed.
         */
        void showLoadingLayout();

        void closeLoadingLayout();

        void failedLoadingLayout();

        void showOrderTip(CharSequence tip);
    }
}
