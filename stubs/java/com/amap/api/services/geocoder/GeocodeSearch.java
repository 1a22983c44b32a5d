// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeSearch: geocoding runs over
// the stub place table (stub.map.Places) instead of AMap's server. Reverse geocode = the nearest
// entry (its address, roads and district) plus the entries within the query radius as POIs,
// nearest first; geocode = the entries of the city whose name matches. Results are delivered on
// the main thread with code 1000, or 1901 for a missing point or an empty name.
package com.amap.api.services.geocoder;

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

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getPoint() == null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, null),
                            AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || TextUtils.isEmpty(query.getLocationName())) {
                    listener.onGeocodeSearched(new GeocodeResult(query, new ArrayList<GeocodeAddress>()),
                            AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<GeocodeAddress> list = new ArrayList<>();
                for (Place p : Places.search(query.getLocationName(), query.getCity())) {
                    GeocodeAddress a = new GeocodeAddress();
                    a.formatAddress = p.address();
                    a.province = p.province;
                    a.city = p.city;
                    a.district = p.district;
                    a.building = p.name;
                    a.adcode = p.adCode;
                    a.level = "兴趣点";
                    a.latLonPoint = new LatLonPoint(p.latitude, p.longitude);
                    list.add(a);
                }
                listener.onGeocodeSearched(new GeocodeResult(query, list), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    static RegeocodeAddress regeocode(RegeocodeQuery query) {
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        Place near = Places.nearest(lat, lng);
        RegeocodeAddress a = new RegeocodeAddress();
        a.formatAddress = near.address();
        a.province = near.province;
        a.city = near.city;
        a.cityCode = near.cityCode;
        a.district = near.district;
        a.adCode = near.adCode;
        a.building = near.name;
        a.roads.add(new RegeocodeRoad(near.road));
        a.businessAreas.add(new BusinessArea(near.district, new LatLonPoint(near.latitude, near.longitude)));
        // The query's coordinate type and POI type are never read, so a GPS point is looked up as
        // given and the POIs are not filtered by type; the AMap SDK converts GPS coordinates and
        // honours the POI type.
        List<Place> pois = Places.around(lat, lng, Math.max(query.getRadius(), 0));
        if (!pois.contains(near)) {
            pois.add(0, near);
        }
        for (Place p : pois) {
            PoiItem item = StubPois.toPoiItem(p, (int) Math.round(p.distanceTo(lat, lng)));
            item.setDirection(direction(lat, lng, p));
            a.pois.add(item);
        }
        return a;
    }

    private static String direction(double lat, double lng, Place p) {
        double b = stub.map.Geo.bearing(lat, lng, p.latitude, p.longitude);
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(b / 45) % 8];
    }
}
