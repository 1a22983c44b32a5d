/*
 * Declares the callbacks BillObjectionPresenter uses to drive the bill-objection screen: the
 * loading states, delivery of the reason list, and the result code of a submission.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillObjectionBean;
import cn.xuhao.android.lib.presenter.BaseView;

public class BillObjectionContract {

    public interface BillObjectionView extends BaseView {
        void startLoadingLayout();

        void stopLoadingLayout();

        void failLoadingLayout();

        void setBillQuestions(BillObjectionBean mBillObjectionBean);

        void dealBillQuestion(int code);
    }
}
