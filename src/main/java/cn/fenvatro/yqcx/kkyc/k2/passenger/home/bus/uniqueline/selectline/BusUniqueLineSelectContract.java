/*
 * Declares the screen contract: the methods the presenter calls to show lines and to switch the
 * loading overlay between loading, done and failed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public interface BusUniqueLineSelectContract {

    interface Presenter extends  BaseView{
    }

    interface View2 extends BaseView{
        void showUniqueLineData(List<BusUniqueLineRespone.DataBean> dataBeans);

        void startLoadingLayout();

        void closeLoadingLayout();

        void failedLoadingLayout(boolean isEnpty);
    }
}
