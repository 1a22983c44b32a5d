/*
 * Groups the two view contracts for the business car order screen. The base view receives estimate
 * callbacks, and the full view adds the settings view contract.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

/**
 * 公务用车下单界面MVC对应的View层，又叫作日租单
 */
public interface OrderDetailContract {

    interface OrderDetailBaseView extends OrderDetailSettingContract.EstimateCallback {

    }

    interface OrderDetailView extends OrderDetailBaseView,
            OrderDetailSettingContract.View2 {
    }
}
