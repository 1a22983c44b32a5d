/*
 * Receives the raw MotionEvent for touches on the map; registered through
 * IOkCtrl.setOnMapTouchListener.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.view.MotionEvent;

public interface OnMapTouchListener {
    void onTouch(MotionEvent motionEvent);
}
