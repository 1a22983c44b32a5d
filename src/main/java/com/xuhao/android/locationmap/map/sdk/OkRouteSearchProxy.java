/*
 * Chooses a driving route search implementation from the provider in OkMap's options and forwards
 * each call to it. OkMap.initialize must run before construction, otherwise reading the policy
 * throws NullPointerException. Register the listener before drivingSearch, because the search
 * returns nothing directly.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.content.Context;

import com.xuhao.android.locationmap.map.impl.route.AmapRouteSearch;
import com.xuhao.android.locationmap.map.impl.route.BaiduRouteSearch;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;

public class OkRouteSearchProxy implements IOkRouteSearch {
    
    private IOkRouteSearch mIOkRouteSearch;
    
    public OkRouteSearchProxy(Context context) {
        switch (OkMap.okMapOptions.getMapPolicy()){
            case BAIDU:
                mIOkRouteSearch = new BaiduRouteSearch(context);
                break;
            case GAODE:
                mIOkRouteSearch = new AmapRouteSearch(context);
        
                break;
        }
    }
    
    @Override
    public void destroy() {
        mIOkRouteSearch.destroy();
    }
    
    @Override
    public void drivingSearch(RoutePlanOption routePlanOption) {
        // The RoutePlanOption goes to the delegate unchanged; this proxy neither reads nor alters
        // it.
        mIOkRouteSearch.drivingSearch(routePlanOption);
    }
    
    @Override
    public void setOnRouteSearchListener(OnRouteSearchListener onRouteSearchListener) {
        mIOkRouteSearch.setOnRouteSearchListener(onRouteSearchListener);
    }
}
