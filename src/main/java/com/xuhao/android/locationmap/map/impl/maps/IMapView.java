/*
 * Common contract for map wrappers: lifecycle callbacks, the raw SDK view and controller, a
 * wrapped IOkCtrl, and paused state.
 */
package com.xuhao.android.locationmap.map.impl.maps;

import android.view.View;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

public interface IMapView<T extends View, E> {
    void onCreate();
    void onResume();
    void onPause();
    void onDestroy();

    E getMapCtrlOrigin();
    T getMapViewOrigin();
    IOkCtrl getMapCtrlWrapper();
    boolean isPause();
}
