/*
 * Declares what the replace-driver order detail panel must do: everything the shared order-detail
 * view does, plus callbacks for a finished pay-type refresh and for showing a coupon.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

public interface ReplaceDriverOrderDetailContract {
    interface ReplaceDriverOrderDetailView extends OrderDetailSettingContract.View2,ReplaceDriverOrderDetailExtraView {

    }

    interface ReplaceDriverOrderDetailExtraView extends OrderDetailSettingContract.EstimateCallback {
        void flashPayTypeSuccess();
        void showCoupon(String coupon);

    }
}
