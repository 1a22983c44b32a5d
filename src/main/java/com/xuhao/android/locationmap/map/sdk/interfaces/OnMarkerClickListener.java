/*
 * Reports a tapped marker; registered through IOkCtrl.setOnMarkerClickListener, and it returns a
 * boolean to the map.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

public interface OnMarkerClickListener {
    boolean onMarkerClick(final IOkMarker okMarker);
}
