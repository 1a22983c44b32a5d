/*
 * Declares the view contract for this order detail screen, combining the base order-setting view
 * and estimate callbacks with showing and resetting a prepay amount.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

public interface UniqueLineOrderDetailContract {
    interface UniqueLineOrderDetailView extends OrderDetailSettingContract.View2, UniqueLinePrepayView {

    }

    interface UniqueLinePrepayView extends OrderDetailSettingContract.EstimateCallback{
        void showCarPrepay(String money, String promptOpen);
        void resetPrepayMoney();
    }
}
