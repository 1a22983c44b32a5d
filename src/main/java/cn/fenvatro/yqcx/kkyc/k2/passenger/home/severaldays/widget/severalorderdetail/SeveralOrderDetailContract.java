/*
 * Declares the interfaces of the multi-day charter order detail. The full view adds a total-price
 * display to the shared order-detail view. The exposed view lets an outer host show or hide the
 * prepay and driver-fee sections. The presenter contract adds a way to pass in the chosen order
 * dates.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;

import java.util.Date;
import java.util.List;

/**
 * 包车订单明细约束类
 */

public interface SeveralOrderDetailContract {
    /**
     * The layout implements this combined view, and the presenter drives it.
     */
    interface SeveralOrderDetailView extends SeveralOrderDetailExposedView, OrderDetailSettingContract.View2 {
        void showTotalPrice(String price);
    }

    /**
     * The layout forwards these calls to an outer host rather than drawing them itself.
     */
    interface SeveralOrderDetailExposedView extends OrderDetailSettingContract.EstimateCallback {

        /**
         * 显示需要支付的预付金额
         *
         * @param estFee 预付金额
         * @param prepayProgress 预付提示
         */
        void showCarPrepay(String estFee, String prepayProgress);

        /**
         * 显示司机的预付价格
         *
         * @param estFee 司机预付单独费用
         */
        void showDriverPrepay(String estFee);

        /**
         * 隐藏预付金布局
         */
        void hidePrepayLayout();

        /**
         * 隐藏司机代驾费用布局
         */
        void hideDriverFeeLayout();
    }

    interface SeveralOrderDetailPresenterContract extends OrderDetailSettingContract.Presenter {
        /**
         * Replaces the presenter's date list. The presenter uses only the list's size, as the
         * number of days.
         */
        void notifyOrderDateChanged(List<Date> list);

    }
}
