// Stand-in for the AMap SDK's internal marker description that a TrackLayer shows.
package com.amap.api.col.track;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

public class TrackMarker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    public TrackMarker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
