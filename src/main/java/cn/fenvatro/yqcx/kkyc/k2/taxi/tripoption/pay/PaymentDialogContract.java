/*
 * Declares the callbacks that TaxiPaymentPresenter makes on the payment dialog, which
 * TaxiPaymentDialogFragment implements: loading, pay start, end and success, a failed amount
 * request, and the switch to the second step with its amounts.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 支付View的操作回调
 */

public interface PaymentDialogContract {
    interface PaymentDialogView extends BaseView {
        void showLoadingDialog();
        void closeLoadingDialog();
        void onPayStart(int payType);
        void onPayEnd(int payType);
        void onPayInfoFailed();
        void onPaySuccess(int payType);

        void switchNextStep(String btnText);

        void setNextStepData(String factAmount, String totalAmount, String disCountAmountMsg, String disCountAmount);
    }
}
