/*
 * Supplies the view shown as a marker's info window and a vertical offset for placing it relative
 * to that marker.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.view.View;

public interface IOkInfoWindowAdapter {
    View getInfoWindow(final IOkMarker IOkMarker);
    int getWindowOffsetY(final IOkMarker IOkMarker);
}
