package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelReasonResponse;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * Contract between CancelReasonPresenter and the cancel-reason screen.
 */
public class CancelReasonContract {
    /**
     * View calls made by the presenter. Some run from network callbacks, so they may arrive after
     * the request finishes.
     */
    public interface CancelReasonView extends BaseView {

        /**
         * finish page
         */
        void finishPage();

        /**
         * notify cancel reason change without other param.
         */
        void notifyCancelReason();

        /**
         * notify cancel reason change.
         *
         * @param response call response
         */
        void notifyCancelReason(CancelReasonResponse response);

        /**
         * set etReason cursor is visible
         *
         * @param isVisible boolean
         */
        void setEtReasonCursorIsVisible(boolean isVisible);

        /**
         * set etReason content
         *
         * @param content String type
         */
        void setEtReason(String content);

        /**
         * show limit text
         *
         * @param text String type
         */
        void showLimitText(String text);

        /**
         * change sub btn state
         *
         * @param enable boolean type
         */
        void changeSubBtnState(boolean enable);
    }
}
