/*
 * Implements the toast and waiting-dialog members on top of BaseActivity. The shorter overloads
 * fill in the default waiting text, a cancelable flag of true or the short duration, then hand
 * over to the full showPDialog and showToast. The dialog is made on the first show and reused,
 * with its message and cancelability set again on each call.
 */
package cn.xuhao.android.lib.activity;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xuhao.android.lib.IDialogToastView;
import cn.xuhao.android.lib.R;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

/**
 * A {@link BaseActivity} that shows toasts and one reusable waiting dialog.
 */
public abstract class BaseActivityWithUIStuff extends BaseActivity implements IDialogToastView {
    private ProgressDialog mProgressDialog;

    @Override
    public void showPDialog() {
        showPDialog(getString(R.string.lib_progress_waiting), true);
    }

    @Override
    public void showPDialog(String text) {
        showPDialog(text, true);
    }

    /**
     * Nothing is shown once the activity is destroyed or finishing.
     */
    @Override
    public void showPDialog(String text, boolean cancelable) {
        // A dialog needs a live activity window to attach to, so a late call after finish does
        // nothing.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setCancelable(cancelable);
        // One flag covers both the back key and a touch outside the dialog.
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        mProgressDialog.setMessage(text);
        mProgressDialog.show();
    }

    @Override
    public void closePDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean isWaitDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(@StringRes int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(@StringRes int resId, int duration) {
        showToast(getString(resId), duration);
    }

    /**
     * Empty text shows nothing.
     */
    @Override
    public void showToast(String text, int duration) {
        if (!TextUtils.isEmpty(text)) {
            // With the application context the toast holds no reference to this activity and can
            // stay up after it closes.
            Toast.makeText(getApplicationContext(), text, duration).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing on a destroyed
        // activity.
        closePDialog();
        super.onDestroy();
    }
}
