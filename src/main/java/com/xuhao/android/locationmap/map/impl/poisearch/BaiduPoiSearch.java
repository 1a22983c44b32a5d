/*
 * Adapts the Baidu POI city search to the same IOkPoiSearch interface as the Amap adapter. The
 * constructor creates one PoiSearch with this object as its result listener, and every searchPoi
 * call reuses it until destroy releases it. Results arrive in onGetPoiResult, which converts them
 * into an OkPoiSearchResult for the base-class listener. Detail and indoor results are ignored.
 */
package com.xuhao.android.locationmap.map.impl.poisearch;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiSearchResult;

import java.util.ArrayList;
import java.util.List;

public class BaiduPoiSearch extends BasePoiSearch implements OnGetPoiSearchResultListener{
    /**
     * Created once in the constructor and shared by all searches; destroy releases it.
     */
    private PoiSearch poiSearch;
    public BaiduPoiSearch(Context context){
        super(context);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }
    @Override
    public void searchPoi(OkPoiSearchQuery query) {
        PoiCitySearchOption searchOption = new PoiCitySearchOption();
        searchOption.city(query.getCityName())
                .keyword(query.getKeyword())
                .pageCapacity(query.getPageCapacity())
                .pageNum(query.getPageNum());
        // The result comes back asynchronously through onGetPoiResult, not as a return value.
        poiSearch.searchInCity(searchOption);
    }

    @Override
    public void destroy() {
        poiSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // With no listener set, the result is dropped without being converted.
        if(listener == null) return;
        OkPoiSearchResult result = new OkPoiSearchResult();
        // Any non-zero ordinal of the error enum is passed on as the error code, and the listener
        // is notified of the failure.
        if(poiResult.error.ordinal() != 0) {
            result.setErrorCode(poiResult.error.ordinal()); // 如果有错误，则跳出
            try{
                listener.onPoiSearched(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Success is reported as 0, matching the Amap adapter.
            result.setErrorCode(0);
            result.setCurrentPageNum(poiResult.getCurrentPageNum());
            result.setCurrentPageCapacity(poiResult.getCurrentPageCapacity());
            // 城市编码取自建议城市列表的第一项
            String cityCode = "";
            if (poiResult.getSuggestCityList() != null
                    && !poiResult.getSuggestCityList().isEmpty()) {
                // The numeric num field becomes a string through concatenation. With a null or
                // empty suggestion list, the code stays blank for every item.
                cityCode = ""
                        + poiResult.getSuggestCityList().get(0).num;
            }
            List<OkPoiItem> poiItems = new ArrayList<>();
            for(PoiInfo poiInfo : poiResult.getAllPoi()) {
                // Null entries and entries without a location, or with a latitude or longitude of
                // exactly 0, are skipped. So a page of 10 with one such entry yields 9 items.
                if(poiInfo == null
                        || (poiInfo.location == null
                            || poiInfo.location.latitude == 0 ||
                        poiInfo.location.longitude ==0)) continue;
                OkPoiItem poiItem = new OkPoiItem();
                poiItem.setTitle(poiInfo.name);
                poiItem.setCityName(poiInfo.city);
                poiItem.setCityCode(cityCode);
                poiItem.setSnippet(poiInfo.address);
                poiItem.setPoiId(poiInfo.uid);
                // OkLocationInfo.LngLat takes longitude before latitude.
                poiItem.setLngLatPoint(new OkLocationInfo.LngLat(poiInfo.location.longitude,poiInfo.location.latitude));
                // No separate entrance or exit is read here, so both reuse the same LngLat object
                // as the POI location.
                poiItem.setEnter(poiItem.getLngLatPoint());
                poiItem.setExit(poiItem.getLngLatPoint());
                poiItems.add(poiItem);
            }
            result.setPoiItems(poiItems);
            // Listener exceptions are caught and printed so they do not escape into the Baidu SDK
            // callback.
            try{
                listener.onPoiSearched(result);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Detail results are not used, but the listener interface requires this method.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Indoor results are not used, but the listener interface requires this method.
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
