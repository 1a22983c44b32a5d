// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    int currentPageNum;
    int currentPageCapacity;
    List<PoiInfo> allPoi = new ArrayList<>();
    List<CityInfo> suggestCityList = new ArrayList<>();

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
