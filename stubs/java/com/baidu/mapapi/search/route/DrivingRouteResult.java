// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.DrivingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> routeLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
