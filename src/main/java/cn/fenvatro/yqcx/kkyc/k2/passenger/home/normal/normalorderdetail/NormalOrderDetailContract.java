/*
 * Defines the view contracts for the normal order detail screen: a base view that adds the
 * estimate callback, and a full view that also adds View2.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.normalorderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

public interface NormalOrderDetailContract {
    interface NormalOrderDetailBaseView extends OrderDetailSettingContract.EstimateCallback {
    }

    interface NormalOrderDetailView extends NormalOrderDetailBaseView, OrderDetailSettingContract.View2 {
    }
}
