/*
 * Single callback, registered through IOkCtrl.setOnMapLoadedListener, for when the map has
 * finished loading.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

public interface IOkOnMapLoadedListener {
    void onMapLoaded();
}
