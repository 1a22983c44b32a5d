/*
 * Defines the calls the line-selection presenter makes on its screen: filling the list and
 * switching the loading overlay between loading, done and failed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

/**
 * Description:线路选择契约
 */
public interface TravelAroundSelectLineContract {

    interface TravelAroundSelectLineViewContract extends BaseView {
        /**
         * Receives only non-empty line lists.
         */
        void updateLineHistoryUI(List<TravelAroundLineRespone.DataBean> lineBeanList);

        /**
         * 显示loading布局
         */
        void startLoadingLayout();

        /**
         * 请求响应结束
         */
        void closeLoadingLayout();

        /**
         * データ取得失败
         */
        void failedLoadingLayout(boolean isNoData);
    }

    /**
     * Declares no methods of its own; the presenter implements it alongside AbsPresenter.
     */
    interface TravelAroundSelectLinePresenterContract extends BaseView {

    }

}
