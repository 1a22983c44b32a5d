/*
 * Declares the callbacks for the bus order detail screen: a pay-type refresh success hook built on
 * the estimate callbacks, and a view that joins both.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

public interface BusOrderDetailContract {

    interface FlashPayTypeListener extends OrderDetailSettingContract.EstimateCallback {
        void flashPayTypeSuccess();
    }

    interface BusOrderDetailView extends FlashPayTypeListener, OrderDetailSettingContract.View2 {
    }
}
