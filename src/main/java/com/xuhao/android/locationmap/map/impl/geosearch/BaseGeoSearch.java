package com.xuhao.android.locationmap.map.impl.geosearch;

import android.content.Context;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;

public abstract class BaseGeoSearch implements IOkGeoSearch {
    protected Context mContext;
    protected OnGeoSearchListener listener;

    public BaseGeoSearch(Context context) {
        mContext = context;
    }

    @Override
    public void setGeoSearchListener(OnGeoSearchListener listener) {
        // Replaces any previous listener; while it is null, the Baidu callbacks skip delivery.
        this.listener = listener;
    }
}
