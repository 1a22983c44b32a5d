/*
 * Holds the SDK-specific marker options object that builder subclasses change in place, and hands
 * that same instance back through getOriginOverlayOptions.
 */
package com.xuhao.android.locationmap.map.impl.options;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public abstract class BaseMarkerOptions<T> implements IOkMarkerOptions<T> {
    protected T options ;

    public BaseMarkerOptions(T options) {
        this.options = options;
    }

    @Override
    public T getOriginOverlayOptions() {
        return options;
    }
}
