/*
 * Shared base for the circle option builders, holding the SDK options object that the subclass
 * setters fill in.
 */
package com.xuhao.android.locationmap.map.impl.circleoptions;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;

public abstract class BaseCircleOptions<T> implements IOkCircleOptions<T> {
    protected T options;

    public BaseCircleOptions(T options) {
        this.options = options;
    }

    @Override
    public T getOriginOverlayOptions() {
        // Returns that same object, not a copy, so later setter calls still change it.
        return options;
    }
}
