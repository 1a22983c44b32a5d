/*
 * Gives the fragment the same toast and waiting-dialog members as the activity version, with
 * guards for a fragment that has no host. The shorter overloads fill in the default text,
 * cancelable true or the short duration, and reach the full showPDialog and showToast. The dialog
 * is built once on the host activity and reused, and it is closed when the view is destroyed,
 * before the base class clears subscriptions and observers.
 */
package cn.xuhao.android.lib.fragment;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xuhao.android.lib.IDialogToastView;
import cn.xuhao.android.lib.R;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

/**
 * A {@link BaseFragment} that shows toasts and one reusable waiting dialog.
 */
public abstract class BaseFragmentWithUIStuff extends BaseFragment implements IDialogToastView {
    private ProgressDialog mProgressDialog;

    @Override
    public void showPDialog() {
        // getString throws while the fragment is detached, so a call then does nothing instead.
        if (getContext() != null) {
            showPDialog(getString(R.string.lib_progress_waiting), true);
        }
    }

    @Override
    public void showPDialog(String text) {
        showPDialog(text, true);
    }

    /**
     * Nothing is shown while the fragment has no live activity.
     */
    @Override
    public void showPDialog(String text, boolean cancelable) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            // Built on the activity, since a dialog needs an activity window.
            mProgressDialog = new ProgressDialog(activity);
        }
        mProgressDialog.setCancelable(cancelable);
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
        if (getContext() != null) {
            showToast(getString(resId), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showToast(@StringRes int resId, int duration) {
        if (getContext() != null) {
            showToast(getString(resId), duration);
        }
    }

    /**
     * Empty text, or no context any more, shows nothing.
     */
    @Override
    public void showToast(String text, int duration) {
        if (getContext() != null && !TextUtils.isEmpty(text)) {
            // The application context lets the toast outlive the fragment and its activity.
            Toast.makeText(getContext().getApplicationContext(), text, duration).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Closed when the view goes, not only when the fragment is destroyed, so a fragment moved
        // to the back stack leaves no dialog over the next screen.
        closePDialog();
        super.onDestroyView();
    }
}
