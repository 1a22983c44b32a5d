/*
 * Bridges the payment sheet and TaxiPayPresenter. It forwards amount info and online or cash
 * payment requests, and acts as TaxiPayPresenter's view to receive its callbacks. Loading
 * callbacks drive the sheet's spinner directly. Online or cash success shows a toast and calls
 * onPaySuccess, which dismisses the sheet; failures only show a toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.xuhao.android.lib.presenter.AbsPresenter;

public class TaxiPayeeDriverPresenter extends AbsPresenter<PaySuccessContract.PaySuccessView>
        implements SendView.CancelReasonView {

    private TaxiPayPresenter mPayPresenter;

    public TaxiPayeeDriverPresenter(@NonNull PaySuccessContract.PaySuccessView view,String orderId) {
        super(view);
        // Passes itself as the callback target, so the results of requests made through
        // mPayPresenter arrive in the methods below.
        mPayPresenter = new TaxiPayPresenter(this,orderId);
    }

    public void payeeAmount(TaxiPayeeCashBean payeeAmount){
        mPayPresenter.setPayeeAmountInfo(payeeAmount);
    }

    public void payment(Activity activity,int type){
        mPayPresenter.payment(activity,20,type);
    }

    public void cashPayment(int type){
        mPayPresenter.requestPayAmount("",3,type);
    }

    @Override
    public void onAmountInfoSuccess(TaxiPayeeCashBean payInfo) {
        showToast(R.string.taxi_payment_success);
        // Cash success always reports pay type 3 to the view, whichever option the user had
        // selected.
        mView.onPaySuccess(3);
    }

    @Override
    public void onAmountInfoFailed() {
        showToast("pay failed");
    }

    @Override
    public void showLoading() {
        mView.showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        mView.closeLoadingDialog();
    }

    @Override
    public void onStartPay(int payType) {

    }

    @Override
    public void paySuccess(int payType) {
        showToast(R.string.taxi_payment_success);
        mView.onPaySuccess(payType);
    }

    @Override
    public void payFailed(int code, String msg) {
        // A failure leaves the sheet open, so the user can pick a method and pay again.
        showToast(R.string.taxi_payment_failed);
    }

    @Override
    public void payCancel(int type) {

    }
}
