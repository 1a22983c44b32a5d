package com.valmetor.pay.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.valmetor.pay.PayCallback;
import com.valmetor.pay.ui.def.DefaultPayUiController;

/**
 * Base for the payment UI: each abstract method is one screen or dialog step of a payment, and
 * subclasses either draw it or forward it through getDelegate().
 */
public abstract class PayUiController {

    private PayUiController delegate;

    /**
     * Creates the delegate lazily on first use and then keeps it, so every later call on this
     * instance goes to the same delegate object.
     */
    protected PayUiController getDelegate() {
        if (delegate == null) {
            delegate = createDefaultDelegate();
        }

        return delegate;
    }

    /**
     * Override to swap the default dialogs and pages for a custom UI; the result is cached by
     * getDelegate(), so this runs at most once per instance.
     */
    protected PayUiController createDefaultDelegate() {
        return new DefaultPayUiController();
    }

    public abstract void attachActivity(AppCompatActivity activity);

    /**
     * 消除Loading
     */
    public abstract void dismissLoading();

    /**
     * 显示Loading
     */
    public abstract void showLoading(Activity activity, CharSequence msg);

    /**
     * 显示支付成功
     *
     * @param amount {@link CharSequence}
     * @param redPac {@link String} 支付成功页显示的金额
     */
    public abstract void showPaySuccess(CharSequence amount, String redPac);

    /**
     * 显示支付失败
     *
     * @param errorMessage {@link CharSequence}
     */
    public abstract void showFailure(CharSequence errorMessage);

    /**
     * 用户取消通知
     *
     * @param cancelMessage {@link CharSequence}
     */
    public abstract void showCancelWarning(CharSequence cancelMessage);

    /**
     * 通用警告弹窗
     *
     * @param errorMessage {@link CharSequence}
     */
    public abstract void showWarning(CharSequence errorMessage);

    /**
     * 显示充值失败Dialog
     *
     * @param code     Error code
     * @param errorMes {@link CharSequence}
     */
    public abstract void showRechargeFailure(int code, CharSequence errorMes, PayCallback callback);

}
