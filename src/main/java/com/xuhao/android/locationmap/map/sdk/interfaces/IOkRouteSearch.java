/*
 * Driving route search. Set an OnRouteSearchListener, then call drivingSearch with a
 * RoutePlanOption; the outcome arrives in onGetRouteResult as an error code with the result. Call
 * destroy when done.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;

public interface IOkRouteSearch {

    interface OnRouteSearchListener {
        void onGetRouteResult(int errorCode, OkRouteResult result);
    }
    void setOnRouteSearchListener(OnRouteSearchListener listener);
    void drivingSearch(RoutePlanOption routePlanOption);
    void destroy();
}
