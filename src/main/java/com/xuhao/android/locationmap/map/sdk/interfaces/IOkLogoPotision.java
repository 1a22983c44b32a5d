/*
 * Integer constants for the map logo, covering margin sides and position slots. Both groups reuse
 * 0, 1 and 2, so a value alone does not say which group it belongs to.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

public interface IOkLogoPotision {
    int LOGO_MARGIN_LEFT = 0;
    int LOGO_MARGIN_RIGHT = 1;
    int LOGO_MARGIN_BOTTOM = 2;
    int LOGO_POSITION_BOTTOM_LEFT = 0;
    int LOGO_POSITION_BOTTOM_CENTER = 1;
    int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
