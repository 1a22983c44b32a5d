package cn.xuhao.android.lib.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * Base fragment. The view is inflated from getLayoutRes; once it exists, parseBundle (the
 * arguments), findViews, initObjects, initData and setListener run in this order, and then
 * onCreate of the lifecycle observers added so far. The later lifecycle calls, hidden changes
 * included, are forwarded to the observers; onDestroy when the view is destroyed.
 */
public abstract class BaseFragment extends Fragment implements BaseView, LifecycleObservable, LifecycleObserver {

    protected View mRootView;
    protected LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseBundle(getArguments());
        findViews();
        initObjects();
        initData();
        setListener();
        mLifecycleObserverCompat.onCreate();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Gets the fragment's arguments (may be null).
     */
    protected abstract void parseBundle(Bundle bundle);

    protected abstract void findViews();

    protected abstract void initObjects();

    protected abstract void initData();

    protected abstract void setListener();

    /**
     * Looks the id up in this fragment's own view.
     */
    public View findViewById(@IdRes int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mLifecycleObserverCompat.addLifecycleObserver(observer);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mLifecycleObserverCompat.removeLifecycleObserver(observer);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleObserverCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleObserverCompat.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleObserverCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleObserverCompat.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mLifecycleObserverCompat.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLifecycleObserverCompat.onDestroy();
    }
}
