package cn.xuhao.android.lib.presenter;

import android.content.Context;

import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;

/**
 * The view side of a presenter. A presenter adds itself as a lifecycle observer of its view when
 * it is made, so the view's lifecycle drives the presenter's.
 */
public interface BaseView extends ILifecycleObservable<ILifecycleObserver> {
    /**
     * AbsPresenter's getString and plain toasts go through this context.
     */
    Context getContext();

    /**
     * AbsPresenter calls this from its constructor.
     */
    @Override
    void addLifecycleObserver(ILifecycleObserver observer);
}
