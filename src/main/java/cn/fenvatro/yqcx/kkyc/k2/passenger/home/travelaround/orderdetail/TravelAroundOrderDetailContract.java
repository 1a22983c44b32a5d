/*
 * Declares the order-detail view and presenter interfaces for this feature. The view interface
 * adds a toggle for the second pay-type button and, by extending the presenter interface, also
 * takes the shared estimate callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.orderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

/**
 * Description:环城游契约
 */
public interface TravelAroundOrderDetailContract {

    interface TravelAroundOrderDetailViewContract extends TravelAroundOrderDetailPresenterContract, OrderDetailSettingContract.View2 {
        void setPayTypeBtn2Visible(boolean visible);


    }

    interface TravelAroundOrderDetailPresenterContract extends OrderDetailSettingContract.EstimateCallback {

    }

}
