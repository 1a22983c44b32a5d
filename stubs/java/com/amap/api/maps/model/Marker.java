// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Marker: a marker kept as state on the
// stand-in map (position, icon, rotation, texts, visibility, info window), readable back.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public final class Marker {
    private static int sNextId;

    private final AMap map;
    private final String id;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile String title;
    private volatile String snippet;
    private volatile float anchorU;
    private volatile float anchorV;
    private volatile float rotateAngle;
    private volatile float alpha;
    private volatile int period;
    private volatile boolean perspective;
    private volatile boolean draggable;
    private volatile boolean flat;
    private volatile boolean visible;
    private volatile boolean clickable = true;
    private volatile float zIndex;
    private volatile Animation animation;
    private volatile View infoWindow;
    private volatile boolean removed;

    public Marker(AMap map, MarkerOptions o) {
        synchronized (Marker.class) {
            this.id = "Marker" + (++sNextId);
        }
        this.map = map;
        this.position = o.getPosition();
        this.icon = o.getIcon();
        this.title = o.getTitle();
        this.snippet = o.getSnippet();
        this.anchorU = o.getAnchorU();
        this.anchorV = o.getAnchorV();
        this.rotateAngle = o.getRotateAngle();
        this.alpha = o.getAlpha();
        this.period = o.getPeriod();
        this.perspective = o.isPerspective();
        this.draggable = o.isDraggable();
        this.flat = o.isFlat();
        this.visible = o.isVisible();
        this.zIndex = o.getZIndex();
    }

    public String getId() {
        return id;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Places the marker at a screen pixel of the map view. */
    public void setPositionByPixels(int x, int y) {
        this.position = map.getProjection().fromScreenLocation(new Point(x, y));
    }

    /** Places the marker at a point in the map's world pixels (see MapProjection). */
    public void setGeoPoint(IPoint point) {
        if (point != null) {
            double[] lonLat = MapProjection.geo2LonLat(point.x, point.y);
            this.position = new LatLng(lonLat[1], lonLat[0]);
        }
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setPeriod(int period) {
        this.period = period < 1 ? 1 : period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        this.zIndex = map.topZIndex() + 1;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the set animation. Nothing is drawn, so the end state (position or rotation) is applied
     * at once, between the listener's start and end calls.
     */
    public void startAnimation() {
        Animation a = animation;
        if (a == null) {
            return;
        }
        Animation.AnimationListener l = a.getAnimationListener();
        if (l != null) {
            l.onAnimationStart();
        }
        if (a instanceof TranslateAnimation) {
            position = ((TranslateAnimation) a).getTarget();
        } else if (a instanceof RotateAnimation) {
            rotateAngle = ((RotateAnimation) a).getToDegrees();
        }
        if (l != null) {
            l.onAnimationEnd();
        }
    }

    /** Asks the map's info-window adapter for the window view and keeps it as shown. */
    public void showInfoWindow() {
        // Only getInfoWindow is asked here, so with no adapter, or with one that returns null, the
        // kept view is null while the marker still counts as shown; the SDK instead falls back to
        // the adapter's getInfoContents and then to its default window with title and snippet.
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter == null ? null : adapter.getInfoWindow(this);
        map.setInfoWindowMarker(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
        map.setInfoWindowMarker(null);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public View getInfoWindowView() {
        return infoWindow;
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }

    public void destroy() {
        remove();
        icon = null;
    }

    public boolean isRemoved() {
        return removed;
    }
}
