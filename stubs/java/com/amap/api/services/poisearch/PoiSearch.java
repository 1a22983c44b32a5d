// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch: place search over the
// stub place table (stub.map.Places). Keyword matches name, road or type within the query's city;
// with a search bound, entries within its radius (nearest first when distance-sorted). Results
// come on the main thread with code 1000, or 1901 when neither a keyword nor a bound is given.
// Pages: 0 and 1 both mean the first page.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPois;

import java.util.ArrayList;
import java.util.List;

import stub.map.Place;
import stub.map.Places;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return type;
        }

        public String getCity() {
            return city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return TextUtils.equals(keyword, q.keyword) && TextUtils.equals(type, q.type)
                    && TextUtils.equals(city, q.city) && pageNum == q.pageNum && pageSize == q.pageSize
                    && cityLimit == q.cityLimit;
        }

        @Override
        public int hashCode() {
            return (keyword + "|" + type + "|" + city).hashCode() * 31 + pageNum * 7 + pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radius;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (q == null || (b == null && TextUtils.isEmpty(q.keyword) && TextUtils.isEmpty(q.type))) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onPoiSearched(search(q, b), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static PoiResult search(Query q, SearchBound b) {
        // Without a search bound the query's city always limits the results here, even when
        // cityLimit is false; in the AMap SDK, cityLimit false only favours that city and can
        // still return places from other cities.
        String city = b != null && !q.cityLimit ? "" : q.city;
        // When a keyword is given, the category is not used at all in this stub, unlike the AMap
        // SDK, where the type also narrows keyword results.
        String keyword = TextUtils.isEmpty(q.keyword) ? q.type : q.keyword;
        List<Place> found = Places.search(keyword, city);
        if (b != null && b.center != null) {
            double lat = b.center.getLatitude();
            double lng = b.center.getLongitude();
            List<Place> inRange = new ArrayList<>();
            for (Place p : found) {
                if (p.distanceTo(lat, lng) <= b.radius) {
                    inRange.add(p);
                }
            }
            if (b.distanceSort) {
                Places.sortByDistance(inRange, lat, lng);
            }
            found = inRange;
        }
        int size = q.pageSize <= 0 ? 20 : q.pageSize;
        int pageCount = (found.size() + size - 1) / size;
        int from = Math.max(q.pageNum - 1, 0) * size;
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            Place p = found.get(i);
            int distance = b != null && b.center != null
                    ? (int) Math.round(p.distanceTo(b.center.getLatitude(), b.center.getLongitude())) : -1;
            pois.add(StubPois.toPoiItem(p, distance));
        }
        return new PoiResult(q, b, pois, pageCount);
    }
}
