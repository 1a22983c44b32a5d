/*
 * Point-of-interest search. Register an OnPoiSearchListener, then call searchPoi; since searchPoi
 * returns nothing, results arrive only through onPoiSearched. Call destroy when done.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiSearchResult;

public interface IOkPoiSearch {
    interface OnPoiSearchListener {
        void onPoiSearched(OkPoiSearchResult result);
    }
    void setOnPoiSearchListener (OnPoiSearchListener listener);
    void searchPoi(final OkPoiSearchQuery query);
    void destroy();
}
