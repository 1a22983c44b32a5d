// Stand-in for Baidu search SDK com.baidu.mapapi.search.geocode.GeoCoder: geocoding over the stub
// place table (reverse = nearest entry plus the entries within 1 km; forward = first name match in
// the city, else RESULT_NOT_FOUND). Results come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubBaidu;

import java.util.List;

import stub.map.Place;
import stub.map.Places;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once, even for a null option, and answers on a later turn of the main loop
     * rather than from a network request.
     */
    public boolean geocode(final GeoCodeOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                GeoCodeResult r = new GeoCodeResult();
                if (option == null || TextUtils.isEmpty(option.mAddress)) {
                    r.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
                } else {
                    List<Place> found = Places.search(option.mAddress, option.mCity);
                    if (found.isEmpty()) {
                        r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        Place p = found.get(0);
                        r.location = new LatLng(p.latitude, p.longitude);
                        r.address = p.address();
                    }
                }
                listener.onGetGeoCodeResult(r);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ReverseGeoCodeResult r = new ReverseGeoCodeResult();
                if (option == null || option.location == null) {
                    r.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
                } else {
                    double lat = option.location.latitude;
                    double lng = option.location.longitude;
                    Place near = Places.nearest(lat, lng);
                    r.location = option.location;
                    r.address = near.address();
                    // The district fills the business-circle slot, whereas in the SDK that value
                    // names a commercial area.
                    r.businessCircle = near.district;
                    r.cityCode = Integer.parseInt(near.cityCode);
                    r.addressDetail.province = near.province;
                    r.addressDetail.city = near.city;
                    r.addressDetail.district = near.district;
                    r.addressDetail.street = near.road;
                    r.addressDetail.adcode = Integer.parseInt(near.adCode);
                    List<Place> around = Places.around(lat, lng, 1000);
                    if (!around.contains(near)) {
                        around.add(0, near);
                    }
                    for (Place p : around) {
                        r.poiList.add(StubBaidu.toPoiInfo(p));
                    }
                }
                listener.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    /**
     * Only clears the listener, so lookups that are already posted return without a callback; the
     * SDK also releases the searcher's resources.
     */
    public void destroy() {
        listener = null;
    }
}
