// Stand-in for the AMap SDK's internal layer of extra track markers: adds them to the map and
// removes them again.
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.sctx.RouteConfig;

import java.util.ArrayList;
import java.util.List;

public class TrackLayer {
    private final AMap map;
    private final List<Marker> markers = new ArrayList<>();

    public TrackLayer(AMap map, RouteConfig config) {
        this.map = map;
    }

    public synchronized void addMarkers(List<TrackMarker> list) {
        if (list == null || map == null) {
            return;
        }
        for (TrackMarker m : list) {
            if (m != null && m.getPosition() != null) {
                markers.add(map.addMarker(new MarkerOptions().position(m.getPosition()).icon(m.getIcon()).title(m.getTitle())));
            }
        }
    }

    public synchronized void clear() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }
}
