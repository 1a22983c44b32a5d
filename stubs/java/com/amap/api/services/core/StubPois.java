// Stand-in helper for the AMap search stand-ins: builds SDK result objects from the stub place table.
package com.amap.api.services.core;

import stub.map.Place;

public final class StubPois {
    private StubPois() {
    }

    /** A PoiItem for a place; distance in metres from the search centre, or -1. */
    public static PoiItem toPoiItem(Place p, int distance) {
        LatLonPoint point = new LatLonPoint(p.latitude, p.longitude);
        PoiItem item = new PoiItem(p.id, point, p.name, p.snippet());
        item.setAdCode(p.adCode);
        item.setAdName(p.district);
        item.setBusinessArea(p.district);
        item.setCityCode(p.cityCode);
        item.setCityName(p.city);
        item.setProvinceName(p.province);
        item.setTypeDes(p.type);
        item.setDistance(distance);
        item.setEnter(point.copy());
        item.setExit(point.copy());
        return item;
    }
}
