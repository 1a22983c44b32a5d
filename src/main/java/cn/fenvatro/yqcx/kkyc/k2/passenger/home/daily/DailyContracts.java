/*
 * Holds the daily charter screen's two callback contracts: the view contract, which combines
 * order-submit and base view duties, and a hook to fetch half-day and all-day combo text for a
 * group.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public class DailyContracts {
    public interface DailyContract extends OrderSubmitContract.OrderSubmitView, BaseView {
    }

    /* 获取当段日、全日数据回调*/
    public interface DailyComboListener {
        void fetchDailyComboData(String groupId);
    }
}
