// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiResult.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {
    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return pageCount;
    }
}
