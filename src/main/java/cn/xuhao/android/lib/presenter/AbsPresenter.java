package cn.xuhao.android.lib.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;

/**
 * Base presenter. It observes its view's lifecycle: the constructor adds it to the view, and the
 * view's host (activity, fragment or layout) then calls onCreate, onStart, onResume, onPause,
 * onStop, onHiddenChanged and onDestroy on it. Subclasses override the calls they need and call
 * super.
 */
public abstract class AbsPresenter<T extends BaseView> implements IComponentLifecycleObserver {
    protected T mView;

    public AbsPresenter(@NonNull T view) {
        mView = view;
        view.addLifecycleObserver(this);
    }

    public T getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public String getString(@StringRes int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public void showToast(@StringRes int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Not called by the lifecycle: the screen that owns the presenter forwards its results here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onDestroy() {
    }
}
