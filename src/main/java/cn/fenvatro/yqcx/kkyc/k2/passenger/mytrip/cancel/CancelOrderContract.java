/*
 * Defines the view contract for the cancelled-order detail screen. CancelOrderPresenter calls
 * these methods to switch the loading state, to hand over a regular or chartered trip entity, and
 * to set the driver-fee row. CancelOrderDetailActivity implements it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyTripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * desc   : 取消订单接口定义
 */

public class CancelOrderContract {

    /**
     * Every method is called from CancelOrderPresenter's request callbacks or helpers, so the
     * implementation must have its views ready before a fetch starts.
     */
    interface CancelOrderView extends BaseView{

        /**
         * 显示加载中状态
         */
        void showLoading();

        /**
         * 关闭加载中状态
         */
        void closeLoading();

        /**
         * 显示加载失败状态
         */
        void failLoading();

        /**
         * 显示订单数据信息
         */
        void showTripInfo(@NonNull TripDetailInfoResponse.TripInfoEntity entity);

        /**
         * 显示包车订单详情
         */
        void showDailyTripInfo(@NonNull DailyTripDetailInfoResponse.DailyTripDetailInfoEntity entity);

        /**
         * 显示代驾费
         */
        void showDriverFee(boolean show, String fee);
    }
}
