/*
 * Chooses a geocoding implementation once, from the map provider set through OkMap.initialize, and
 * forwards every call to it unchanged. The constructor reads OkMap.okMapOptions, so
 * OkMap.initialize must run first. Results arrive through the listener given to
 * setGeoSearchListener, so set it before issuing queries.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.content.Context;

import com.xuhao.android.locationmap.map.impl.geosearch.AmapGeocodeCtrl;
import com.xuhao.android.locationmap.map.impl.geosearch.BaiduGeoSearch;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationNameQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;

/**
 * 具体实现的代理类
 */
public class OkGeoProxy implements IOkGeoSearch {

    private IOkGeoSearch mGeoSearch;

    /**
     * A null policy makes this switch throw NullPointerException, because switching on a null enum
     * value fails before any case is tested.
     */
    public OkGeoProxy(Context context) {
        switch (OkMap.okMapOptions.getMapPolicy()){
            case BAIDU:
                mGeoSearch = new BaiduGeoSearch(context);
                break;
            case GAODE:
                mGeoSearch = new AmapGeocodeCtrl(context);
                break;
        }
    }

    @Override
    public void geoFromLocation(OkGeoLocationQuery okGeoLocationQuery) {
        mGeoSearch.geoFromLocation(okGeoLocationQuery);
    }

    @Override
    public void geoFromLocationName(OkGeoLocationNameQuery okGeoLocationNameQuery) {
        mGeoSearch.geoFromLocationName(okGeoLocationNameQuery);
    }

    @Override
    public void setGeoSearchListener(OnGeoSearchListener onGeoSearchListener) {
        mGeoSearch.setGeoSearchListener(onGeoSearchListener);
    }

    @Override
    public void destroy() {
        // destroy is passed straight to the delegate; this wrapper holds no resources of its own.
        mGeoSearch.destroy();
    }
}
