/*
 * Keeps the context and the single result listener for route search implementations. Setting a
 * listener replaces the previous one, and a null listener stops delivery because the callers check
 * for it.
 */
package com.xuhao.android.locationmap.map.impl.route;

import android.content.Context;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;

public abstract class RouteSearchBase<T,K> implements IOkRouteSearch {
    protected Context mContext;
    protected OnRouteSearchListener listener;
    public RouteSearchBase(Context context){
        this.mContext=context;
    }
    @Override
    public void setOnRouteSearchListener(OnRouteSearchListener listener) {
        this.listener=listener;
    }
}
