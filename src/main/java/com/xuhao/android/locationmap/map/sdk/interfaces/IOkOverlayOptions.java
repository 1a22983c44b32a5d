/*
 * Common base of every overlay options wrapper; getOriginOverlayOptions returns the underlying
 * options object of type T.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

public interface IOkOverlayOptions<T> {
    T getOriginOverlayOptions();
}
