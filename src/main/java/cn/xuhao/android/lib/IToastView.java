package cn.xuhao.android.lib;

import android.support.annotation.StringRes;

/**
 * A view that can show a toast.
 */
public interface IToastView {
    void showToast(String text);

    void showToast(@StringRes int resId);

    /**
     * The duration is a Toast length such as Toast.LENGTH_SHORT.
     */
    void showToast(@StringRes int resId, int duration);

    void showToast(String text, int duration);
}
