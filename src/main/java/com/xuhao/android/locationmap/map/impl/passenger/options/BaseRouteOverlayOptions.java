/*
 * Holds the SDK-specific options object given at construction and returns it from
 * getOriginOverlayOptions, letting subclasses apply each setter to it.
 */
package com.xuhao.android.locationmap.map.impl.passenger.options;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

/**
 * 类名：BaseRouteOverlayOptions
 * 功能：说明约车参数的封装,结合每一个SDK的各自封装来实现
 */
public abstract class BaseRouteOverlayOptions<T> implements IOkRouteOverlayOptions<T> {

    protected T overlayOptions;

    public BaseRouteOverlayOptions(T overlayOptions) {
        this.overlayOptions = overlayOptions;
    }

    @Override
    public T getOriginOverlayOptions() {
        return overlayOptions;
    }
}
