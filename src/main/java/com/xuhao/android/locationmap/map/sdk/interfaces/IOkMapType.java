/*
 * Integer codes 0 through 5 for map display styles such as normal, satellite, night and
 * navigation.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

public interface IOkMapType {
    int MAP_TYPE_NORMAL = 0;
    int MAP_TYPE_SATELLITE = 1;
    int MAP_TYPE_NONE = 2 ;
    int MAP_TYPE_NIGHT = 3;
    int MAP_TYPE_NAVI = 4;
    int MAP_TYPE_BUS = 5;
}
