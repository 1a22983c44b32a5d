// Stand-in for Baidu search SDK com.baidu.mapapi.search.core.RouteNode.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds only a location, whereas the SDK node also carries a title and a uid.
 */
public class RouteNode {
    private final LatLng location;

    public RouteNode(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
