package cn.xuhao.android.lib.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import cn.xuhao.android.lib.IDialogToastView;
import cn.xuhao.android.lib.IToastView;
import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter. It observes its view's lifecycle: the constructor adds it to the view, and the
 * view's host (activity, fragment or layout) then calls onCreate, onStart, onResume, onPause,
 * onStop, onHiddenChanged and onDestroy on it. Subclasses override the calls they need and call
 * super.
 * <p>
 * A presenter can itself be the view of another presenter (a presenter that implements a view
 * contract and makes a helper presenter with {@code this}): the helper is then added here, and
 * each lifecycle call reaches it when this presenter's call reaches super.
 */
public abstract class AbsPresenter<T extends BaseView> implements IComponentLifecycleObserver {
    protected T mView;
    private final LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * True from onCreate until onDestroy; while it is set, late observers are caught up with
     * onCreate.
     */
    private boolean mCreated;

    public AbsPresenter(@NonNull T view) {
        mView = view;
        // mView is assigned first, so it is already set by the time the view holds this presenter.
        view.addLifecycleObserver(this);
    }

    public T getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public Context getContext() {
        // Every context-based helper here (getString, plain toasts) goes through the view.
        return mView.getContext();
    }

    /**
     * Adds an observer that gets this presenter's lifecycle calls. A helper presenter made in this
     * presenter's onCreate (after super.onCreate, as the screens' presenters make their
     * GEOPresenter) gets its onCreate at once.
     */
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mLifecycleObserverCompat.addLifecycleObserver(observer);
        // Only onCreate is replayed. An observer added after onStart or onResume gets those calls
        // only the next time they come.
        if (mCreated && observer != null) {
            observer.onCreate();
        }
    }

    public String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public String getString(@StringRes int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    /**
     * Through the view when it shows toasts itself (the base screens), otherwise a plain toast.
     */
    public void showToast(@StringRes int resId) {
        if (mView instanceof IToastView) {
            ((IToastView) mView).showToast(resId);
        } else {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
        if (mView instanceof IToastView) {
            ((IToastView) mView).showToast(msg);
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The view's waiting dialog; nothing when the view has none.
     */
    public void showPDialog() {
        // A view without IDialogToastView gets no dialog and no error.
        if (mView instanceof IDialogToastView) {
            ((IDialogToastView) mView).showPDialog();
        }
    }

    public void showPDialog(String text) {
        if (mView instanceof IDialogToastView) {
            ((IDialogToastView) mView).showPDialog(text);
        }
    }

    public void showPDialog(String text, boolean cancelable) {
        if (mView instanceof IDialogToastView) {
            ((IDialogToastView) mView).showPDialog(text, cancelable);
        }
    }

    public void closePDialog() {
        if (mView instanceof IDialogToastView) {
            ((IDialogToastView) mView).closePDialog();
        }
    }

    public void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Unsubscribes what was added with addSubscribe.
     */
    public void unSubscribe() {
        // clear, not unsubscribe: the composite stays usable, so addSubscribe works again
        // afterwards.
        mSubscriptions.clear();
    }

    /**
     * An activity result of the view's screen (forwarded by the base activities and fragments);
     * passed on to the presenters observing this one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presenters among the observers get it; see LifecycleObserverCompat.
        mLifecycleObserverCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        // Set before dispatch. An observer added during dispatch is not in the snapshot, so the
        // immediate onCreate from addLifecycleObserver is its only one.
        mCreated = true;
        mLifecycleObserverCompat.onCreate();
    }

    @Override
    public void onStart() {
        mLifecycleObserverCompat.onStart();
    }

    @Override
    public void onResume() {
        mLifecycleObserverCompat.onResume();
    }

    @Override
    public void onPause() {
        mLifecycleObserverCompat.onPause();
    }

    @Override
    public void onStop() {
        mLifecycleObserverCompat.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mLifecycleObserverCompat.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Observers are destroyed first and the flag drops afterwards; the observers stay
        // registered.
        mLifecycleObserverCompat.onDestroy();
        mCreated = false;
    }
}
