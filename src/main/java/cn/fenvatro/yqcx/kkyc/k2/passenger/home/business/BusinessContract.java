/*
 * Declares the callbacks that a business-order form view handles, plus a fetcher that loads daily
 * combo data for a date string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UseReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UserDefinedResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.xuhao.android.lib.presenter.BaseView;

import java.util.List;

public class BusinessContract {

    /**
     * Also extends OrderSubmitView, so an implementer must satisfy the order-submission view's
     * methods too. Start date and service type each have a paired show and hide error method.
     */
    public interface BusinessView extends OrderSubmitView, BaseView {
        void submitSuccess();

        void hideStartDateError();

        void showStartDateError();

        void hideServiceTypeError();

        void showServiceTypeError();

        void showDatePickDialog();

        void showReasonDialog();

        void setUseReason(List<UseReasonResponse.ReasonEntity> reasons);

        void setUseDefine(UserDefinedResponse userDefined);

        void showOrderDateText(String dateText);

        void showBeginLocationText(String locationText);

        void showEndLocationText(String locationText);

        void showServiceTypeText(String mTagType);

        void mealChanged(String mealStandard, String fee);
    }

    /**
     * Kept outside BusinessView, so an implementer of one need not implement the other. The date
     * is a plain String whose format this contract does not fix.
     */
    public interface DailyComboFetcher {
        void fetchDailyComboData(String date);
    }

}
