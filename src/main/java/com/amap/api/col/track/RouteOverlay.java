/*
 * Draws a route as one textured polyline and frames the camera around it together with fixed start
 * and end points, using the width, texture and padding from a RouteConfig. The first updateRoute
 * creates the line and fits the camera once. Later updates only replace the line's points, and
 * destroy removes whatever map objects are held.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import com.amap.sctx.RouteConfig;

import java.util.List;

public class RouteOverlay {
    private BitmapDescriptor arrowTexture = null;
    private List<LatLng> points = null;

    private AMap map;
    private LatLng start;
    private LatLng end;
    private RouteConfig config;
    private Polyline routeLine;
    private MarkerAnimator animator;
    private Marker startMarker;
    private Marker endMarker;

    public RouteOverlay(AMap map, LatLng start, LatLng end, RouteConfig config) {
        this.map = map;
        this.start = start;
        this.end = end;
        this.config = config;
        this.initTexture();
    }

    private void initTexture() {
        // The bundled arrow texture is the default, and a texture set in the config replaces it.
        this.arrowTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_6_arrow.png");
        if (this.config.getRouteTexture() != null) {
            this.arrowTexture = this.config.getRouteTexture();
        }

    }

    public void updateRoute(List<LatLng> points) {
        // A null list is ignored, leaving the current line and points unchanged. A non-null list
        // is kept by reference, so later changes to it show up in the next fitBounds.
        if (null != points) {
            this.points = points;
            if (this.routeLine == null) {
                this.routeLine = this.map.addPolyline((new PolylineOptions()).setCustomTexture(this.arrowTexture).addAll(points).width(this.config.getRouteWidth()).zIndex(9.0F));
                // The camera is fitted only when the line is first created; later point updates
                // leave the view where it is.
                this.fitBounds();
            } else {
                this.routeLine.setPoints(points);
            }
        }

    }

    public void fitBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Start and end are always included, so the frame covers them even before any route points
        // arrive.
        builder.include(this.start);
        builder.include(this.end);
        if (this.points != null && this.points.size() > 0) {
            for(int i = 0; i < this.points.size(); ++i) {
                builder.include(this.points.get(i));
            }
        }

        this.map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), this.config.getPaddingLeft(), this.config.getPaddingRight(), this.config.getPaddingTop(), this.config.getPaddingBottom()));
    }

    public void destroy() {
        if (this.routeLine != null) {
            this.routeLine.remove();
        }

        // Each reference is set to null after removal, so calling destroy again does nothing.
        this.routeLine = null;
        if (this.startMarker != null) {
            this.startMarker.destroy();
        }

        if (this.endMarker != null) {
            this.endMarker.destroy();
        }

        this.startMarker = null;
        this.endMarker = null;
        if (this.animator != null) {
            this.animator.release();
        }

        this.animator = null;
    }
}
