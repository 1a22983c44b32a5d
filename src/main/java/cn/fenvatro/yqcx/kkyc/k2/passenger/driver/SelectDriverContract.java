/*
 * Declares the callbacks SelectDriverPresenter uses to drive the screen: the overlay's loading
 * states, first-page and load-more results, delete and blacklist outcomes, and licence-plate
 * search results. SelectDriverActivity implements them all.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver;

import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class SelectDriverContract {

    interface SelectDriverView extends BaseView {
        void showLoading();

        void closeLoading();

        void failoading();

        void showHistoryDriver(List<DriverBean> drivers);

        void showLoadMoreDriver(boolean enableLoadMore, List<DriverBean> drivers);

        void failLoadMoreDriver();

        void failBanDriver(String msg);

        void successBanDriver(int position, DriverBean bean, int operationType);

        void showSearchDriver(DriverBean bean);

        void showSearchDriverFail(String msg);

    }

}
