// Stand-in for Baidu map SDK com.baidu.mapapi.map.MapStatusUpdateFactory (zoom within 4..21;
// Web Mercator arithmetic over the view size).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import stub.map.Geo;

public final class MapStatusUpdateFactory {
    static float clamp(float zoom) {
        return Math.max(4f, Math.min(21f, zoom));
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(BaiduMap map, MapStatus c) {
                return map.status(latLng, c.zoom);
            }
        });
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(BaiduMap map, MapStatus c) {
                return map.status(latLng, clamp(zoom));
            }
        });
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(BaiduMap map, MapStatus c) {
                return map.status(c.target, clamp(zoom));
            }
        });
    }

    public static MapStatusUpdate scrollBy(final int x, final int y) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(BaiduMap map, MapStatus c) {
                Point p = map.getProjection().toScreenLocation(c.target);
                return map.status(map.getProjection().fromScreenLocation(new Point(p.x + x, p.y + y)), c.zoom);
            }
        });
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, -1, -1);
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(BaiduMap map, MapStatus c) {
                if (bounds == null) {
                    return c;
                }
                int w = width > 0 ? width : map.viewWidth();
                int h = height > 0 ? height : map.viewHeight();
                float zoom = Geo.zoomToFit(bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude, w, h);
                return map.status(bounds.getCenter(), clamp(zoom));
            }
        });
    }
}
