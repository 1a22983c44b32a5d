/*
 * Shows the default payment UI on one attached activity: a loading dialog, a success page and
 * several non-cancelable message dialogs. The controller keeps at most one loading dialog
 * reference. showLoading replaces that dialog, and the success, cancel and warning paths dismiss
 * it before showing their own UI. Until attachActivity supplies an activity, no dialog or page is
 * shown, though the loading dismissals still run. Only the recharge failure dialog reports back,
 * through the PayCallback it is given.
 */
package com.valmetor.pay.ui.def;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.valmetor.pay.PayCallback;
import com.valmetor.pay.PayLogger;
import com.valmetor.pay.R;
import com.valmetor.pay.ui.PayUiController;
import com.valmetor.pay.widget.SyPayDialog;
import com.valmetor.pay.widget.SyPayLoadingDialog;

public class DefaultPayUiController extends PayUiController {

    /**
     * Only one loading dialog is referenced at a time, so dismissing goes through this single
     * field.
     */
    private SyPayLoadingDialog loadingDialog;
    /**
     * This field is set only by attachActivity. Each show method checks it and returns without
     * showing anything while it is null.
     */
    private AppCompatActivity mActivity;

    @Override public void attachActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void showLoading(Activity activity, CharSequence msg) {
        // The dialog is built on the attached activity, not on the activity argument, and msg only
        // reaches the log. With no attached activity nothing is shown, even if an activity is
        // passed in.
        if (mActivity == null) {
            return;
        }

        PayLogger.info("弹出加载框: " + msg);
        // Dismisses any dialog already showing before replacing the reference.
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = new SyPayLoadingDialog(mActivity);
        loadingDialog.show();
    }

    @Override
    public void showPaySuccess(CharSequence amount, String redPac) {

        // The loading dialog is dismissed before the activity check, so it closes even when no
        // activity is attached.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (mActivity == null) {
            return;
        }

        // redPac, not amount, becomes the success page's amount text. The amount parameter is not
        // used here.
        SyPaySuccessActivity.start(mActivity, redPac);
    }

    @Override
    public void showFailure(CharSequence errorMessage) {
        if (mActivity == null) {
            return;
        }

        // The dialog is non-cancelable, so it closes only through its single button. Any loading
        // dialog is left as it is.
        SyPayDialog.SyPayDialogBuilder builder = new SyPayDialog.SyPayDialogBuilder(mActivity);
        builder.setCancelable(false);
        builder.setIconRes(R.drawable.ic_sy_pay_failed);
        builder.setTipsMessage(errorMessage);
        builder.setNegativeButton(R.string.sy_pay_tv_known, new SyPayDialog.SyPayDialogListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                PayLogger.info("我知道了");
            }
        });
        builder.create()
                .show();
    }

    @Override
    public void showCancelWarning(CharSequence cancelMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (mActivity == null) {
            return;
        }

        // cancelMessage is not displayed. The text always comes from the sy_pay_cancel string
        // resource.
        new SyPayDialog.SyPayDialogBuilder(mActivity)
                .setCancelable(false)
                .setIconRes(R.drawable.ic_sy_pay_warning)
                .setTipsMessageRes(R.string.sy_pay_cancel)
                .setNegativeButton(R.string.sy_pay_tv_known, new SyPayDialog.SyPayDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        PayLogger.info("我知道了");
                    }
                })
                .show();
    }

    @Override
    public void showWarning(CharSequence errorMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (mActivity == null) {
            return;
        }

        SyPayDialog.SyPayDialogBuilder builder = new SyPayDialog.SyPayDialogBuilder(mActivity);
        builder.setCancelable(false);
        builder.setIconRes(R.drawable.ic_sy_pay_warning);
        builder.setTipsMessage(errorMessage);
        builder.setNegativeButton(R.string.sy_pay_tv_known, new SyPayDialog.SyPayDialogListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                PayLogger.info("我知道了");
            }
        });
        builder.create()
                .show();
    }

    /**
     * The recharge button reports the failure through callback.onError with the same code, and a null
     * message becomes "". Dismissing with the other button calls nothing.
     */
    @Override
    public void showRechargeFailure(final int code, final CharSequence errorMes,
            final PayCallback callback) {
        // The callback is reached only through the dialog's button, so with no attached activity
        // it is never called.
        if (mActivity == null) {
            return;
        }

        final SyPayDialog.SyPayDialogBuilder builder = new SyPayDialog.SyPayDialogBuilder(mActivity);
        builder.setCancelable(false);
        builder.setIconRes(R.drawable.ic_sy_pay_failed);
        builder.setTipsMessage(errorMes);
        builder.setNegativeButton(R.string.sy_pay_tv_known, new SyPayDialog.SyPayDialogListener() {
            @Override public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                PayLogger.info("我知道了");
            }
        });
        builder.setPositiveButton(R.string.sy_pay_tv_recharge, new SyPayDialog.SyPayDialogListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    // TextUtils.isEmpty treats null and empty text alike, so onError never
                    // receives a null message.
                    String msg = TextUtils.isEmpty(errorMes) ? "" : errorMes.toString();
                    callback.onError(code, msg);
                }
            }
        });
        builder.create().show();
    }

}
