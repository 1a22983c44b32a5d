/*
 * Base for SDK-specific map view wrappers: it stores the map view and context given at
 * construction and owns one LifecycleObserverCompat, which subclasses notify after driving the map
 * view itself. Observers are added and removed here through final methods.
 */
package com.xuhao.android.locationmap.map.impl.maps;

import android.content.Context;
import android.view.View;

import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObservable;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

/**
 * DESC：地图View的抽象
 */
public abstract class AbsMapView<T extends View, E> implements ILifecycleObservable<IComponentLifecycleObserver>,
    IMapView<T, E> {

    protected T mMapView;
    protected Context mContext;
    protected LifecycleObserverCompat mLifecycleObserverCompat = new LifecycleObserverCompat();

    public boolean removeLifecycleObserver(ILifecycleObserver o) {
        // The cast throws ClassCastException for any observer that is not an
        // IComponentLifecycleObserver.
        return removeLifecycleObserver((IComponentLifecycleObserver) o);
    }

    public final boolean removeLifecycleObserver(IComponentLifecycleObserver o) {
        return mLifecycleObserverCompat.removeLifecycleObserver(o);
    }

    public AbsMapView(T mapView, Context context) {
        this.mMapView = mapView;
        this.mContext = context;
    }

    @Override
    public final void addLifecycleObserver(IComponentLifecycleObserver o) {
        mLifecycleObserverCompat.addLifecycleObserver(o);
    }
}
