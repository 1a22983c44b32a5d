// Stand-in for AMap 3D map SDK com.amap.api.maps.AMap. Nothing is rendered: the map keeps its
// markers, polylines, circles, camera (target, zoom, tilt, bearing), type and switches as state
// that callers read back; camera moves apply at once and their listeners and callbacks are posted
// to the main thread as the SDK does. The my-location layer reports stub.map.StubLocation.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.map.StubLocation;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();

    /** The SDK opens on Beijing at zoom 10. */
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    /** The camera last reported to the camera-change listener. */
    private CameraPosition reported = camera;
    private volatile Point pointToCenter;
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled;
    private volatile String customMapStylePath;
    private volatile boolean mapCustomEnable;
    private volatile OnMapLoadedListener mapLoadedListener;
    private volatile OnCameraChangeListener cameraChangeListener;
    private volatile OnMapTouchListener mapTouchListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnMyLocationChangeListener myLocationChangeListener;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile Marker infoWindowMarker;
    private volatile MyLocationStyle myLocationStyle = new MyLocationStyle();
    private volatile boolean myLocationEnabled;
    private volatile Location myLocation;

    AMap(View view) {
        this.view = view;
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        polylines.add(p);
        return p;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(this, options);
        circles.add(c);
        return c;
    }

    /** The markers on the map (readable back). */
    public List<Marker> getMapScreenMarkers() {
        // Every marker is returned wherever it lies, unlike the SDK, which returns only the
        // markers inside the current screen.
        return new ArrayList<>(markers);
    }

    /** The polylines on the map (stand-in read-back; the SDK has no such getter). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The circles on the map (stand-in read-back; the SDK has no such getter). */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        circles.remove(overlay);
        if (overlay == infoWindowMarker) {
            infoWindowMarker = null;
        }
    }

    public float topZIndex() {
        float top = 0;
        for (Marker m : markers) {
            top = Math.max(top, m.getZIndex());
        }
        return top;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        infoWindowMarker = null;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once here, while the SDK animates the move.
        applyCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // The duration is ignored and the move is instant, unlike the SDK, which animates over
        // durationMs.
        applyCamera(update, callback);
    }

    /** The posted report gives the camera as it stands then, once per change since the last report. */
    private void applyCamera(CameraUpdate update, final CancelableCallback callback) {
        synchronized (this) {
            camera = update == null ? camera : update.change.apply(this, camera);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                final CameraPosition now;
                final boolean changed;
                synchronized (AMap.this) {
                    now = camera;
                    changed = !now.equals(reported);
                    reported = now;
                }
                OnCameraChangeListener l = cameraChangeListener;
                if (changed && l != null) {
                    l.onCameraChange(now);
                    l.onCameraChangeFinish(now);
                }
                // onFinish always follows and onCancel is never called here, because no move can
                // be interrupted. In the SDK, a move cut short by another move or by a gesture
                // gets onCancel.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    Point screenCenter() {
        Point p = pointToCenter;
        return p != null ? new Point(p) : new Point(viewWidth() / 2, viewHeight() / 2);
    }

    int viewWidth() {
        if (view != null && view.getWidth() > 0) {
            return view.getWidth();
        }
        return metrics() == null ? 1080 : metrics().widthPixels;
    }

    int viewHeight() {
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        return metrics() == null ? 1920 : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return view == null ? null : view.getResources().getDisplayMetrics();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Metres per screen pixel at the camera target. */
    public float getScalePerPixel() {
        CameraPosition c = camera;
        return (float) stub.map.Geo.metresPerPixel(c.target.latitude, c.zoom);
    }

    public float getMaxZoomLevel() {
        return CameraUpdateFactory.MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return CameraUpdateFactory.MIN_ZOOM;
    }

    // ---- settings

    public UiSettings getUiSettings() {
        return uiSettings;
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

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    // ---- listeners

    /** The stand-in map counts as loaded at once: the listener is called on the main thread. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener == listener) {
                        listener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** Called by Marker.showInfoWindow/hideInfoWindow: one info window at a time. */
    public void setInfoWindowMarker(Marker marker) {
        infoWindowMarker = marker;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Called by the map view for each touch. */
    void dispatchTouch(MotionEvent event) {
        OnMapTouchListener l = mapTouchListener;
        if (l != null) {
            l.onTouch(event);
        }
    }

    /** Delivers a click on a marker to the click listener, as a tap on it would. */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener l = markerClickListener;
        return l != null && l.onMarkerClick(marker);
    }

    // ---- my location

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        if (myLocationEnabled && listener != null) {
            postMyLocation();
        }
    }

    /** Turning the layer on reports the stub position once. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            postMyLocation();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void postMyLocation() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!myLocationEnabled) {
                    return;
                }
                StubLocation.Fix f = StubLocation.current();
                Location l = new Location("lbs");
                l.setLatitude(f.latitude);
                l.setLongitude(f.longitude);
                l.setAccuracy(30f);
                l.setTime(System.currentTimeMillis());
                Bundle extras = new Bundle();
                extras.putInt("errorCode", 0);
                extras.putString("errorInfo", "success");
                extras.putString("citycode", f.cityCode);
                extras.putString("adcode", f.adCode);
                extras.putString("desc", f.address);
                l.setExtras(extras);
                myLocation = l;
                // Only this one style type recentres the camera here, and only on this single
                // report. The SDK's following styles keep moving the camera with each location
                // update.
                if (myLocationStyle != null && myLocationStyle.getMyLocationType() == 1) {
                    applyCamera(CameraUpdateFactory.newLatLng(new LatLng(f.latitude, f.longitude)), null);
                }
                OnMyLocationChangeListener listener = myLocationChangeListener;
                if (listener != null) {
                    listener.onMyLocationChange(l);
                }
            }
        });
    }

    // ---- screenshot

    /** Draws the map view into a bitmap and hands it over on the main thread (status 1 = complete). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Bitmap b = Bitmap.createBitmap(Math.max(1, viewWidth()), Math.max(1, viewHeight()), Bitmap.Config.ARGB_8888);
                if (view != null) {
                    view.draw(new Canvas(b));
                }
                if (listener != null) {
                    listener.onMapScreenShot(b);
                    listener.onMapScreenShot(b, 1);
                }
            }
        });
    }
}
