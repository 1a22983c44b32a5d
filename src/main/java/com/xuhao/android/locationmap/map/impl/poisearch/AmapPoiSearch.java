/*
 * Adapts the Amap POI keyword search to the IOkPoiSearch interface. searchPoi builds an Amap query
 * from the app query and starts an asynchronous search with this object as its callback.
 * onPoiSearched turns the Amap result into an OkPoiSearchResult and hands it to the listener kept
 * by the base class. A new PoiSearch is built on every call, so no search state is kept between
 * calls.
 */
package com.xuhao.android.locationmap.map.impl.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiSearchResult;

import java.util.ArrayList;
import java.util.List;

public class AmapPoiSearch extends BasePoiSearch implements PoiSearch.OnPoiSearchListener{

    public AmapPoiSearch(Context context){
        super(context);
    }
    @Override
    public void searchPoi(OkPoiSearchQuery query) {
        PoiSearch.Query amapQuery = new PoiSearch.Query(query.getKeyword(),"",query.getCityName());
        amapQuery.setPageNum(query.getPageNum());
        // Page number and page size are copied unchanged, so the app query uses the same paging as
        // the Amap query.
        amapQuery.setPageSize(query.getPageCapacity());
        PoiSearch poiSearch = new PoiSearch(mContext,amapQuery);
        // The callback is registered before the async search starts, so it is in place when the
        // result comes back.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Nothing to release, because no search object is kept between calls.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void onPoiSearched(PoiResult amapResult, int mapResultCode) {
        // With no listener set, the result is dropped without being converted.
        if(listener == null) return;
        OkPoiSearchResult result = new OkPoiSearchResult();
        // 1000 表示搜索成功
        if(mapResultCode == AMapException.CODE_AMAP_SUCCESS) {
            // Success is reported as 0 rather than the Amap code, the same value the Baidu adapter
            // uses.
            result.setErrorCode(0);
            // Fills the capacity field with the requested page size from the Amap query.
            result.setCurrentPageCapacity(amapResult.getQuery().getPageSize());
            // Page number is read back from the query that produced the result, not from the
            // result itself.
            result.setCurrentPageNum(amapResult.getQuery().getPageNum());
            List<OkPoiItem> poiItems = new ArrayList<>();
            for(PoiItem item : amapResult.getPois()) {
                OkPoiItem okPoiItem = new OkPoiItem();
                okPoiItem.setAdCode(item.getAdCode());
                okPoiItem.setAdName(item.getAdName());
                okPoiItem.setBusinessArea(item.getBusinessArea());
                okPoiItem.setCityCode(item.getCityCode());
                okPoiItem.setCityName(item.getCityName());
                okPoiItem.setDirection(item.getDirection());
                okPoiItem.setDistance(item.getDistance());
                LatLonPoint point = item.getLatLonPoint();
                // OkLocationInfo.LngLat takes longitude before latitude.
                okPoiItem.setLngLatPoint(new OkLocationInfo.LngLat(point.getLongitude(), point.getLatitude()));

                point = item.getEnter();
                // With no entrance point, the POI's own location is used, so enter is never null
                // here.
                if(point == null) {
                    point = item.getLatLonPoint();
                }
                okPoiItem.setEnter(new OkLocationInfo.LngLat(point.getLongitude(), point.getLatitude()));

                point = item.getExit();
                // Exit falls back to the POI's location in the same way as enter.
                if(point == null) {
                    point = item.getLatLonPoint();
                }
                okPoiItem.setExit(new OkLocationInfo.LngLat(point.getLongitude(), point.getLatitude()));
                okPoiItem.setPoiId(item.getPoiId());
                okPoiItem.setSnippet(item.getSnippet());
                okPoiItem.setTitle(item.getTitle());
                poiItems.add(okPoiItem);
            }
            result.setPoiItems(poiItems);
            // Listener exceptions are caught and printed so they do not escape into the Amap SDK
            // callback.
            try{
                listener.onPoiSearched(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // On failure only the raw Amap code is set; page fields and items stay unset.
            result.setErrorCode(mapResultCode);
            try{
                listener.onPoiSearched(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }
}
