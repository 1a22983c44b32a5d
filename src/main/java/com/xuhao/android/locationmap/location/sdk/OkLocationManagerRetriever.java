/*
 * Hands out location managers scoped to whatever the caller passes: a support activity, a support
 * fragment, a presenter or a plain context. For activities and fragments, the manager is stored on
 * a headless fragment that is added under a fixed tag to the matching fragment manager, so
 * repeated calls on the same host return the same instance, and that fragment's lifecycle observer
 * is handed to the manager. Calls off the main thread, application contexts and contexts that
 * unwrap to no FragmentActivity share one process-wide manager with no lifecycle. The provider
 * comes from the options' policy, so setOptions must run before any get call or mOptions is still
 * null.
 */
package com.xuhao.android.locationmap.location.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserver;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.presenter.BaseView;

import com.xuhao.android.locationmap.location.baidu.BDLocationManagerImpl;
import com.xuhao.android.locationmap.location.common.AbsLocationManager;
import com.xuhao.android.locationmap.location.common.LifeCycleFragment;
import com.xuhao.android.locationmap.location.gaode.GDLocationManagerImpl;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

public class OkLocationManagerRetriever {

    private static final String FRAGMENT_TAG = "LifeCycleFragment";

    /**
     * Shared by all callers that fall back to the application path; created lazily in
     * getApplicationManager and never tied to a lifecycle.
     */
    private static IOkLocationManager mApplicationLocationManager = null;

    private OkLocationOptions mOptions;

    public static OkLocationManagerRetriever getInstance() {
        return OkLocationManagerRetriever.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static OkLocationManagerRetriever INSTANCE = new OkLocationManagerRetriever();
    }

    private OkLocationManagerRetriever() {

    }

    /**
     * A null argument falls back to OkLocationOptions.getDefault(), which selects the GAODE
     * policy; returns this so it can be chained before a get call.
     */
    protected OkLocationManagerRetriever setOptions(OkLocationOptions options) {
        if (options == null) {
            mOptions = OkLocationOptions.getDefault();
        } else {
            mOptions = options;
        }
        return this;
    }

    public IOkLocationManager get(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("你不能用一个空的上下文来启动定位");
        }
        // Fragment transactions and executePendingTransactions need the main thread, so other
        // threads go straight to the application manager. A ContextWrapper is unwrapped
        // recursively until a FragmentActivity appears; a plain Activity unwraps to a base context
        // that is no wrapper and ends on the application path.
        if (isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof FragmentActivity) {
                return get((FragmentActivity) context);
            } else if (context instanceof ContextWrapper) {
                return get(((ContextWrapper) context).getBaseContext());
            }
        }
        return getApplicationManager(context);
    }

    public IOkLocationManager get(AbsPresenter presenter) {
        if (presenter == null && presenter.isViewAttached()) {
            throw new IllegalArgumentException("你不能用一个空的presenter来启动定位");
        }
        // The view type picks the scope: an activity or fragment view gets its own lifecycle-bound
        // manager, and any other view falls back to the presenter's context.
        BaseView view = presenter.getView();
        if (view instanceof FragmentActivity) {
            return get((FragmentActivity)view);
        } else if (view instanceof Fragment) {
            return get((Fragment)view);
        } else {
            return get(presenter.getContext());
        }
    }

    public IOkLocationManager get(FragmentActivity activity) {
        assertNotDestroyed(activity);
        // Uses the activity's own support fragment manager, so there is one manager per activity.
        return getLocationManager(activity, activity.getSupportFragmentManager());
    }

    public IOkLocationManager get(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            throw new IllegalArgumentException("Fragment没有attach对应的Activity");
        // The child fragment manager gives each fragment a manager separate from its activity's,
        // while the host activity is still used as the context.
        return getLocationManager(activity, fragment.getChildFragmentManager());
    }

    private synchronized IOkLocationManager getApplicationManager(Context context) {
        if (mApplicationLocationManager == null) {
            mApplicationLocationManager = getPolicyLocationManager(context, null);
        }
        return mApplicationLocationManager;
    }

    /**
     * The manager lives on the lifecycle fragment, so it is created once on the first call and
     * reused by every later call with the same fragment manager.
     */
    private IOkLocationManager getLocationManager(Context context, FragmentManager fm) {
        LifeCycleFragment lifeCycleFragment = getOrCreateLifeCycleFragment(fm);
        AbsLocationManager locationManager = lifeCycleFragment.getLocationManager();
        if (locationManager == null) {
            locationManager = getPolicyLocationManager(context, (LifecycleObserver) lifeCycleFragment.getLifecycleCompat());
            lifeCycleFragment.setLocationManager(locationManager);
        }
        return locationManager;
    }

    /**
     * Returns null when the policy is null, and callers pass that null straight on. BAIDU and
     * GAODE are the only enum values, so the switch covers every non-null policy.
     */
    private AbsLocationManager getPolicyLocationManager(Context context, LifecycleObserver lifecycle) {
        AbsLocationManager locationManager = null;
        // Returns null if the policy is null.
        if (mOptions.getLocationPolicy() == null) {
            return null;
        }
        switch (mOptions.getLocationPolicy()) {
            case BAIDU:
                locationManager = new BDLocationManagerImpl(context, lifecycle, mOptions.getCtrlOptions());
                break;
            case GAODE:
                locationManager = new GDLocationManagerImpl(context, lifecycle, mOptions.getCtrlOptions());
                break;
        }
        return locationManager;
    }

    private LifeCycleFragment getOrCreateLifeCycleFragment(FragmentManager fm) {
        // If the tag lookup finds a fragment of another class under this tag, the cast throws.
        LifeCycleFragment locationFragment = (LifeCycleFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (locationFragment == null) {
            locationFragment = new LifeCycleFragment();
            // commitAllowingStateLoss lets the fragment be added even after the host has saved its
            // state. executePendingTransactions makes the add happen at once, so a second call
            // straight afterwards finds it by tag and does not create a duplicate fragment.
            fm.beginTransaction()
                    .add(locationFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return locationFragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void assertNotDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            throw new IllegalArgumentException("Activity已经销毁,不能够启动定位");
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected OkLocationOptions.LocationPolicy getOptionsPolicy() {
        return mOptions.getLocationPolicy();
    }

}
