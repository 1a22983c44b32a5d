// Stand-in for Baidu search SDK com.baidu.mapapi.search.poi.PoiSearch: city search over the stub
// place table (name, road or type match; pages from 0). An empty keyword is SEARCH_OPTION_ERROR,
// no match RESULT_NOT_FOUND. Results come on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubBaidu;

import java.util.List;

import stub.map.Place;
import stub.map.Places;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                PoiResult r = new PoiResult();
                if (option == null || TextUtils.isEmpty(option.keyword)) {
                    r.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
                } else {
                    List<Place> found = Places.search(option.keyword, option.city);
                    // The suggested-city list is never filled, so AMBIGUOUS_KEYWORD never comes
                    // from here, whereas the SDK reports it, with city suggestions, when the
                    // keyword matches in other cities.
                    if (found.isEmpty()) {
                        r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        int size = option.pageCapacity <= 0 ? 10 : option.pageCapacity;
                        r.currentPageNum = option.pageNum;
                        r.currentPageCapacity = size;
                        for (int i = option.pageNum * size; i < found.size() && i < (option.pageNum + 1) * size; i++) {
                            r.allPoi.add(StubBaidu.toPoiInfo(found.get(i)));
                        }
                    }
                }
                listener.onGetPoiResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
