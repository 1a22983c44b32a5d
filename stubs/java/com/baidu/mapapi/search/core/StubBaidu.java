// Stand-in helper for the Baidu search stand-ins: results are built from the stub place table.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import stub.map.Place;

public final class StubBaidu {
    private StubBaidu() {
    }

    public static PoiInfo toPoiInfo(Place p) {
        PoiInfo info = new PoiInfo();
        info.uid = p.id;
        info.name = p.name;
        info.address = p.address();
        info.city = p.city;
        info.location = new LatLng(p.latitude, p.longitude);
        return info;
    }
}
