/*
 * Declares the result callbacks of the payment flow: loading, amount info success or failure, and
 * pay start, success, failure and cancel. TaxiPaymentPresenter implements CancelReasonView and
 * passes itself to TaxiPayPresenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 支付操作的接口
 */
public interface SendView {
    interface CancelReasonView extends BaseView {
        void showLoading();
        void closeLoading();
        void onAmountInfoSuccess(TaxiPayeeCashBean taxiPayCashBean);
        void onAmountInfoFailed();
        void onStartPay(int payType);
        void paySuccess(int payType);
        void payFailed(int payType, String errorMsg);
        void payCancel(int payType);
    }
}
