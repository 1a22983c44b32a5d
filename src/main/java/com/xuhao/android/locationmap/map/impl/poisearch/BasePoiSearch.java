/*
 * Holds the Android context and the result listener shared by both POI search adapters. The
 * listener may stay null, and then the adapters drop every result.
 */
package com.xuhao.android.locationmap.map.impl.poisearch;

import android.content.Context;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPoiSearch;

public abstract class BasePoiSearch implements IOkPoiSearch {
    protected Context mContext;
    protected OnPoiSearchListener listener;
    public BasePoiSearch(Context context){
        this.mContext = context;
    }
    @Override
    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }
}
