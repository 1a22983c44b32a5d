/*
 * Chooses a POI search implementation from the provider in OkMap's options when constructed and
 * forwards searches, listener setup and destroy to it. OkMap.initialize must run first, and the
 * listener should be set before searchPoi, since searchPoi returns nothing and results come back
 * only through the listener.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.content.Context;

import com.xuhao.android.locationmap.map.impl.poisearch.AmapPoiSearch;
import com.xuhao.android.locationmap.map.impl.poisearch.BaiduPoiSearch;
import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPoiSearch;

public class OkPoiProxy implements IOkPoiSearch {

    private IOkPoiSearch mIOkPoiSearch;

    public OkPoiProxy(Context context) {
        switch (OkMap.okMapOptions.getMapPolicy()){
            case BAIDU:
                mIOkPoiSearch = new BaiduPoiSearch(context);
                break;
            case GAODE:
                mIOkPoiSearch = new AmapPoiSearch(context);
                break;
        }
    }

    @Override
    public void searchPoi(OkPoiSearchQuery okPoiSearchQuery) {
        mIOkPoiSearch.searchPoi(okPoiSearchQuery);
    }

    @Override
    public void setOnPoiSearchListener(OnPoiSearchListener onPoiSearchListener) {
        mIOkPoiSearch.setOnPoiSearchListener(onPoiSearchListener);
    }

    @Override
    public void destroy() {
        // Releases the delegate only; the proxy itself holds no other state.
        mIOkPoiSearch.destroy();
    }
}
