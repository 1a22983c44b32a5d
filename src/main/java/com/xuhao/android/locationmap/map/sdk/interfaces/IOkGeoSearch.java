/*
 * Geocoding in both directions. geoFromLocation looks up an address for a coordinate, and
 * geoFromLocationName looks up coordinates for a name. Both return nothing, so results reach the
 * caller only through the matching OnGeoSearchListener method; register the listener first, and
 * call destroy when done.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationNameQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchLLResult;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchNameResult;

public interface IOkGeoSearch {
    interface OnGeoSearchListener {
        void onFromLocationSearchListener(OkSearchLLResult res);

        void onFromLocationNameSearchListener(OkSearchNameResult res);
    }
    void setGeoSearchListener(OnGeoSearchListener listener);
    void geoFromLocation(OkGeoLocationQuery query);
    void geoFromLocationName(OkGeoLocationNameQuery query);
    void destroy();
}
