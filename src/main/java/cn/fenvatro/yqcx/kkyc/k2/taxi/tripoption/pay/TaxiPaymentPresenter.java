/*
 * Sits between the payment dialog and TaxiPayPresenter. It forwards the dialog's amount request,
 * payment and status-check calls. As the CancelReasonView it hands to TaxiPayPresenter, it turns
 * that presenter's results into calls on the dialog view. Amounts are formatted here before
 * display, and payment results are reduced to start, success and end notices.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.NumberFormatter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.presenter.AbsPresenter;

/**
 * 支付费用的处理
 */
public class TaxiPaymentPresenter extends AbsPresenter<PaymentDialogContract.PaymentDialogView>
        implements SendView.CancelReasonView {
    private TaxiPayPresenter mPayPresenter;

    public TaxiPaymentPresenter(@NonNull PaymentDialogContract.PaymentDialogView paymentDialogView, String orderId) {
        super(paymentDialogView);
        // Passes itself as the result receiver, so every TaxiPayPresenter callback arrives in the
        // overrides below.
        mPayPresenter = new TaxiPayPresenter(this, orderId);
    }


    /**
     * 获取下一步的支付费用
     */
    public void paymentNextStep(String inputAmount, int nextState, int payType) {
        // The input is parsed and re-formatted with the two-decimal format resource before it is
        // sent, so the request gets a normalised number rather than the raw text.
        double amount = CoordinateParser.parseDouble(inputAmount);
        mPayPresenter.requestPayAmount(getString(R.string.double_format_2, amount), nextState, payType);
    }

    /**
     * 进行实际支付
     */
    public void payment(Activity activity, int payType) {
        // Passes the dialog's chosen pay type along with a fixed value of 10.
        mPayPresenter.payment(activity, 10, payType);
    }

    /**
     * 检测支付是否成功
     */
    public void checkPaymentStatus(int payType) {
        mPayPresenter.checkPaymentStatus(payType);
    }

    @Override
    public void onAmountInfoSuccess(TaxiPayeeCashBean taxiPayCashBean) {
        // A null result is dropped silently, which leaves the dialog on step one with mOneStep
        // already false.
        if (taxiPayCashBean == null) return;
        String factAmount = taxiPayCashBean.factAmount;
        String totalAmount = taxiPayCashBean.totalAmount;
        String disCountAmountMsg = taxiPayCashBean.disCountAmountMsg;
        String disCountAmount = taxiPayCashBean.disCountAmount;

        // The button text uses the unformatted fact amount, while the summary rows below get
        // one-decimal values.
        String btnText = getString(R.string.taxi_pay_btn_format, factAmount);
        mView.switchNextStep(btnText);
        // Blanks an empty discount or one starting with "0", such as "0" or "0.00", so the dialog
        // hides the coupon row.
        if(TextUtils.isEmpty(disCountAmount) || disCountAmount.startsWith("0")) {
            disCountAmount = "";
        }
        mView.setNextStepData(NumberFormatter.formatOneDecimal(factAmount)
                , NumberFormatter.formatOneDecimal(totalAmount)
                , disCountAmountMsg
                , NumberFormatter.formatOneDecimal(disCountAmount));
    }

    @Override
    public void onAmountInfoFailed() {
        mView.onPayInfoFailed();
    }

    @Override
    public void onStartPay(int payType) {
        mView.onPayStart(payType);
    }

    @Override
    public void paySuccess(int payType) {
        // Success is reported before the end notice, so the dialog is dismissed and the listener
        // gets onPaySuccess before onPayStatus(false).
        mView.onPaySuccess(payType);
        mView.onPayEnd(payType);
    }

    @Override
    public void payFailed(int payType, String errorMsg) {
        // The error message is not passed on; the view only learns that paying ended.
        mView.onPayEnd(payType);
    }

    @Override
    public void payCancel(int payType) {
        mView.onPayEnd(payType);
    }

    @Override
    public void showLoading() {
        mView.showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        mView.closeLoadingDialog();
    }

}
