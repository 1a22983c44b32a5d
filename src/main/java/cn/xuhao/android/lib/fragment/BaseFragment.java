package cn.xuhao.android.lib.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;
import cn.xuhao.android.lib.presenter.BaseView;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment. The view is inflated from getLayoutRes; once it exists, parseBundle (the
 * arguments), findViews, initObjects, initData and setListener run in this order, and then
 * onCreate of the lifecycle observers added so far. The later lifecycle calls, hidden changes
 * included, are forwarded to the observers (activity results to the presenters among them);
 * onDestroy when the view is destroyed.
 */
public abstract class BaseFragment extends Fragment implements BaseView, LifecycleObservable, LifecycleObserver {

    protected FragmentActivity mActivity;
    protected View mRootView;
    protected LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Never cleared on detach, so it keeps the last host after onDetach.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot false: the fragment manager adds the view to the container itself.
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
        // Runs each time the view is created again, e.g. on return from the back stack, paired
        // with onDestroy in onDestroyView.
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
    public <T extends View> T findViewById(@IdRes int id) {
        // Null before onCreateView; the cast is unchecked, so asking for the wrong view type fails
        // where the result is used.
        return mRootView != null ? (T) mRootView.findViewById(id) : null;
    }

    /**
     * Keeps the subscription until the view is destroyed, when it is unsubscribed.
     */
    public void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Tag under which the fragment is added: its class name.
     */
    public String getTitle() {
        return getClass().getName();
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mLifecycleObserverCompat.addLifecycleObserver(observer);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mLifecycleObserverCompat.removeLifecycleObserver(observer);
    }

    /**
     * Back was pressed while this fragment is shown; the host calls it.
     */
    public void onBackPressed() {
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
        // Hide and show change no other lifecycle call, so observers learn of a tab switch only
        // through this.
        mLifecycleObserverCompat.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached both for the fragment's own requests and from BaseActivity for requests the
        // activity started.
        mLifecycleObserverCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not unsubscribe, so the composite still works when the view is created again.
        mSubscriptions.clear();
        mLifecycleObserverCompat.onDestroy();
    }
}
