// Stand-in for AMap 3D map SDK com.amap.api.maps.CameraUpdateFactory. Each update computes the new
// camera with Web Mercator arithmetic over the map view's size (zoom kept within 3..20).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import stub.map.Geo;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                return latLng == null ? c : new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                return new CameraPosition(latLng == null ? c.target : latLng, clampZoom(zoom), c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                return new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing);
            }
        });
    }

    /** Moves the view by a number of screen pixels. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                // Pixels follow north and east, ignoring bearing, while the SDK scrolls along the
                // rotated screen axes.
                Point center = map.getProjection().toScreenLocation(c.target);
                LatLng target = map.getProjection().fromScreenLocation(
                        new Point(Math.round(center.x + xPixel), Math.round(center.y + yPixel)));
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                return fit(c, bounds, width - 2 * padding, height - 2 * padding);
            }
        });
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(AMap map, CameraPosition c) {
                return fit(c, bounds, map.viewWidth() - paddingLeft - paddingRight,
                        map.viewHeight() - paddingTop - paddingBottom);
            }
        });
    }

    /** Centres the bounds and takes the largest zoom at which they fit into width x height. */
    static CameraPosition fit(CameraPosition c, LatLngBounds b, int width, int height) {
        if (b == null || b.southwest == null || b.northeast == null) {
            return c;
        }
        double cx = (Geo.worldX(b.southwest.longitude, 0) + Geo.worldX(b.northeast.longitude, 0)) / 2;
        double cy = (Geo.worldY(b.southwest.latitude, 0) + Geo.worldY(b.northeast.latitude, 0)) / 2;
        LatLng center = new LatLng(Geo.latFromWorldY(cy, 0), Geo.lngFromWorldX(cx, 0));
        float zoom = Geo.zoomToFit(b.southwest.latitude, b.southwest.longitude, b.northeast.latitude,
                b.northeast.longitude, Math.max(1, width), Math.max(1, height));
        return new CameraPosition(center, clampZoom(zoom), c.tilt, c.bearing);
    }
}
