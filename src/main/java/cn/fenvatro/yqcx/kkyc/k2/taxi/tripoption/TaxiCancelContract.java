/*
 * Declares the view side of the taxi cancel-reason screen as a nested interface. Its callbacks
 * deliver the reason list, toggle a loading layout between started, stopped and failed, reveal and
 * fill a free-text reason field, update a count hint, enable the submit button and close the page.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiCancelReasonResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class TaxiCancelContract {
    public interface CancelReasonView extends BaseView {
        /**
         * Hands the parsed response to the view so it can fill the reason list.
         */
        void notifyCancelReason(TaxiCancelReasonResponse cancelList);

        void notifyCancelReason();

        void showCancelSuccess();

        /**
         * 显示加载页面.
         */
        void startLoadingLayout();

        /**
         * 取消加载页面.
         */
        void stopLoadingLayout();

        /**
         * 取消加载页面失败.
         */
        void failLoadingLayout();

        /**
         * 显示其他取消原因.
         */
        void ShowCancelReasonLayout();

        /**
         * 设置editetext为可以输入的状态.
         */
        void setEtReasonCursorIsVisible(boolean visible);

        /**
         * 设置editext的取消原因.
         */
        void setEtReason(String contents);

        /**
         * Lets a caller ask whether the free-text reason field is currently shown before reading
         * or changing it.
         */
        boolean isShowCancelEditText();

        /**
         * 限制输入事例文本.
         */
        void showLimitText(String count);

        /**
         * 设置提交是否可点击.
         */
        void changeSubBtnState(boolean state);

        void finishPage();
    }


}
