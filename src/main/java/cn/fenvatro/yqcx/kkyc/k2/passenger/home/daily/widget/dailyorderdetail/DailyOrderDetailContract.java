/*
 * Declares the two view callbacks for the daily order detail screen: showing or hiding the car
 * prepayment, plus the shared estimate and settings view callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

/**
 * 描述：日常订单详情
 */
public interface DailyOrderDetailContract {
    interface PrepayView extends OrderDetailSettingContract.EstimateCallback {
        void showCarPrepay(String proce, String msg);
        void hidePrepayLayout();
    }
    interface DailyOrderDetailView extends PrepayView, OrderDetailSettingContract.View2{

    }
}
