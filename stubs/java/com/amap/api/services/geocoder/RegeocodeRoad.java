// Stand-in for AMap search SDK com.amap.api.services.geocoder.RegeocodeRoad.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
    private final String name;

    public RegeocodeRoad(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
