/*
 * Declares what the multi-day booking screen must render beyond order submission: start and end
 * place names, departure time, chosen days, a date-pick dialog and a date-limit load error.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface SeveralDaysContract {
    interface SeveralDaysView extends OrderSubmitContract.OrderSubmitView, BaseView {

        void showBeginLocationText(String title);

        void showEndLocationText(String title);

        void showLeaveTime(String time);

        void showSelectDays(String selectDay);

        void showDatePickDialog();

        void showFetchDateLimitError();
    }
}
