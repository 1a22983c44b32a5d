// Stand-in for Baidu map SDK com.baidu.mapapi.map.BaiduMap. Nothing is rendered: overlays, map
// status (target, zoom, rotation, overlook), type, traffic and the shown info window are kept as
// state; status changes apply at once and their listener calls are posted to the main thread.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private volatile MapStatus status;
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile InfoWindow infoWindow;
    private volatile OnMapLoadedCallback loadedCallback;
    private volatile OnMapStatusChangeListener statusChangeListener;
    private volatile OnMapTouchListener touchListener;
    private volatile OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
        this.status = new MapStatus(0, new LatLng(39.914935, 116.403119), 0, 12f, null);
    }

    MapStatus status(LatLng target, float zoom) {
        MapStatus s = status;
        return new MapStatus(s.rotate, target == null ? s.target : target, s.overlook, zoom,
                new Point(viewWidth() / 2, viewHeight() / 2));
    }

    int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth()
                : view == null ? 1080 : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight()
                : view == null ? 1920 : view.getResources().getDisplayMetrics().heightPixels;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create(this);
        o.map = this;
        overlays.add(o);
        return o;
    }

    /** The overlays on the map (stand-in read-back). */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
    }

    int topZIndex() {
        int top = 0;
        for (Overlay o : overlays) {
            top = Math.max(top, o.zIndex);
        }
        return top;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 4f;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        // durationMs is ignored and the new status takes effect at once, where the Baidu SDK
        // animates the map over that time.
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus next = update.change.apply(this, status);
        status = next;
        // The listener hears start, change and finish back to back for the final status only,
        // while the Baidu SDK also reports the in-between states as the map moves.
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    /** The stand-in map counts as loaded at once; the callback runs on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (loadedCallback == callback) {
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void dispatchTouch(MotionEvent event) {
        OnMapTouchListener l = touchListener;
        if (l != null) {
            l.onTouch(event);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Delivers a click on a marker to the click listener, as a tap on it would. */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener l = markerClickListener;
        return l != null && l.onMarkerClick(marker);
    }
}
