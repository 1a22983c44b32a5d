/*
 * Forwards every PayUiController call unchanged to a delegate that getDelegate creates on first
 * use. By default that delegate is a DefaultPayUiController, and a subclass can override
 * createDefaultDelegate to supply another. The proxy itself keeps no UI state.
 */
package com.valmetor.pay.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.valmetor.pay.PayCallback;

public class PayUiProxy extends PayUiController {

    /**
     * Each call returns a new proxy with its own lazily created delegate, so separate proxies
     * share no attached activity or loading dialog.
     */
    @NonNull
    public static PayUiController create() {
        return new PayUiProxy();
    }

    @Override
    public void attachActivity(AppCompatActivity activity) {
        getDelegate().attachActivity(activity);
    }

    @Override
    public void dismissLoading() {
        getDelegate().dismissLoading();
    }

    @Override
    public void showLoading(Activity activity, CharSequence msg) {
        getDelegate().showLoading(activity, msg);
    }

    @Override
    public void showPaySuccess(CharSequence amount, String redPac) {
        getDelegate().showPaySuccess(amount, redPac);
    }

    @Override
    public void showFailure(CharSequence errorMessage) {
        getDelegate().showFailure(errorMessage);
    }

    @Override
    public void showCancelWarning(CharSequence cancelMessage) {
        getDelegate().showCancelWarning(cancelMessage);
    }

    @Override
    public void showWarning(CharSequence errorMessage) {
        getDelegate().showWarning(errorMessage);
    }

    @Override
    public void showRechargeFailure(int code, CharSequence errorMes, PayCallback callback) {
        getDelegate().showRechargeFailure(code, errorMes, callback);
    }

}
