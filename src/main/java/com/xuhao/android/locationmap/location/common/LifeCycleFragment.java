/*
 * Fragment that passes its own lifecycle callbacks on to a LifecycleObserverCompat.
 * getLifecycleCompat exposes it as a SendView, which observers such as a location manager can be
 * added to. It also keeps one AbsLocationManager reference that it only stores and returns.
 */
package com.xuhao.android.locationmap.location.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;
import cn.xuhao.android.lib.observer.lifecycle.SendView;

public class LifeCycleFragment extends Fragment {
    private AbsLocationManager mLocationManager = null;
    private LifecycleObserverCompat mLifecycleObserverCompat = null;

    public LifeCycleFragment() {
        // Built in the constructor, so it exists before any lifecycle callback or
        // getLifecycleCompat call.
        mLifecycleObserverCompat = new LifecycleObserverCompat();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The create event is sent from onViewCreated rather than the fragment's onCreate, so it
        // fires each time the view is built.
        mLifecycleObserverCompat.onCreate();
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
    public void onDestroy() {
        super.onDestroy();
        mLifecycleObserverCompat.onDestroy();
    }

    public SendView getLifecycleCompat() {
        return mLifecycleObserverCompat;
    }

    public AbsLocationManager getLocationManager() {
        return mLocationManager;
    }

    /**
     * Only stores the reference; this fragment never calls the manager itself.
     */
    public void setLocationManager(AbsLocationManager mLocationManager) {
        this.mLocationManager = mLocationManager;
    }
}
