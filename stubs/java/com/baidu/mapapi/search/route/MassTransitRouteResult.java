// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.MassTransitRouteResult (never produced by the stand-in).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
