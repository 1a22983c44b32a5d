// Stand-in for AMap 3D map SDK com.amap.api.maps.CameraUpdate: a change of the camera, applied to
// the stand-in map's kept camera state.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map, CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
