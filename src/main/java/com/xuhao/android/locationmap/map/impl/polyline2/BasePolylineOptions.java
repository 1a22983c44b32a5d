/*
 * Holds the SDK-specific options object that subclasses fill in. getOriginOverlayOptions returns
 * that same configured instance, not a copy.
 */
package com.xuhao.android.locationmap.map.impl.polyline2;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;

public abstract class BasePolylineOptions<T> implements IOkPolylineOptions<T>{
    protected T options;
    public BasePolylineOptions(T options) {
        this.options = options;
    }
    @Override
    public T getOriginOverlayOptions() {
        return options;
    }
}
