/*
 * Declares the two contracts of the unique-line order screen. The presenter in this package pushes
 * address and time text into a UniqueLineView, and it answers start and end city names through
 * CityNameProvider.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 独有专线订单设置契约
 */

public class UniqueLineContract {

    /**
     * The view must also satisfy the order-submit view, so one view object serves both the form
     * text and order submission.
     */
    public interface UniqueLineView extends OrderSubmitContract.OrderSubmitView, BaseView {
        /**
         * 设置显示出发地址文字
         *
         * @param address 出发地址文字
         */
        void showBeginLocationText(String address);

        /**
         * 设置显示结束地址文字
         *
         * @param address  结束地址
         */
        void showEndLocationText(String address);

        /**
         * 设置显示用车时间文字
         *
         * @param time 时间文字
         */
        void showOrderTimeText(String time);

        /**
         * 展示时间选来弹窗
         */
        void showDatePickDialog();
    }

    /**
     * Hands out the start and end city names chosen for the line.
     */
    public interface CityNameProvider {
        /**
         * 获取出发城市名
         */
        String getStartCityName();

        /**
         * 获取目的城市名
         */
        String getEndCityName();
    }

}
