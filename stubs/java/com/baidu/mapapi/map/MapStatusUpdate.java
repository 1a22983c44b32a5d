// Stand-in for Baidu map SDK com.baidu.mapapi.map.MapStatusUpdate: a change of the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(BaiduMap map, MapStatus current);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
