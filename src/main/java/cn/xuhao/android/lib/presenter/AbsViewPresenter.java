package cn.xuhao.android.lib.presenter;

import android.support.annotation.NonNull;

/**
 * A presenter whose view is a layout rather than a screen; the layout forwards its own lifecycle
 * (inflation finished, detached from the window) to it.
 */
public abstract class AbsViewPresenter<T extends BaseView> extends AbsPresenter<T> {
    public AbsViewPresenter(@NonNull T view) {
        // Registers with the layout like any presenter; the layout decides when each call comes.
        super(view);
    }
}
