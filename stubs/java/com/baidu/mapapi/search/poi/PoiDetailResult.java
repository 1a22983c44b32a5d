// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.PoiDetailResult (never produced by the stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
