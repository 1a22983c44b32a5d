package com.xuhao.android.locationmap.map.impl.ctrl;

import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;

import com.xuhao.android.locationmap.map.impl.maps.AbsMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

/**
 * Base of the vendor map controllers: holds the wrapped map view and receives its lifecycle
 * (a subclass registers itself on the view and overrides the callbacks it needs).
 */
public abstract class AbsCtrl<V extends AbsMapView> implements IOkCtrl, IComponentLifecycleObserver {
    /**
     * Set once by the constructor. This class never replaces it, but a subclass can, since the
     * field is protected and not final.
     */
    protected V mMapView;

    public AbsCtrl(V mapView) {
        this.mMapView = mapView;
    }

    /**
     * Every lifecycle callback here does nothing, so a subclass overrides only the ones it needs.
     */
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
