// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.PassengerRouteManager (obfuscated
// com.amap.sctx.b in the callers; its two callback interfaces are unnamed there). It keeps the
// order, its start and end, the order state and the driver positions it is given, shows them as
// markers on the stand-in map, and on each refresh (main thread, every refresh interval while the
// order runs) asks the DriverPositionCallback for the driver's position and reports it back with
// the straight-line distance and time (fixed 30 km/h) to the current target: the start point in
// states 1-2, the end point in state 3.
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class PassengerRouteManager {
    /** Metres per second used for the remaining time. */
    public static final float SPEED = 30000f / 3600f;

    public interface PassengerRouteCallback {
        void onRouteStatusChange(int orderState, float remainDistance, long remainTime, float speed, long duration);

        void onDriverPositionChange(LatLng position);

        void onError(int code, String message);
    }

    public interface DriverPositionCallback {
        LatLng getDriverPosition();
    }

    private static volatile int sRefreshTrackInterval;

    private final AMap map;
    private final RouteOverlayOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PassengerRouteCallback routeCallback;
    private DriverPositionCallback positionCallback;
    private boolean driverMode;
    private OrderProperty orderProperty;
    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng driverPosition;
    private Marker startMarker;
    private Marker endMarker;
    private Marker carMarker;
    private int orderState = -1;
    private long stateTime;
    private float infoDistance;
    private long infoTime;
    private float infoSpeed;
    private boolean destroyed;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshNow();
            if (!destroyed && orderState >= 1 && orderState <= 3) {
                handler.postDelayed(this, refreshIntervalSeconds() * 1000L);
            }
        }
    };

    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        this.map = map;
        this.options = options == null ? new RouteOverlayOptions() : options;
        if (this.options.getInfoWindowAdapter() != null) {
            map.setInfoWindowAdapter(this.options.getInfoWindowAdapter());
        }
    }

    /** Seconds between track refreshes for every manager; 0 or less keeps the options' interval. */
    public static void setRefreshTrackInterval(int seconds) {
        sRefreshTrackInterval = seconds;
    }

    private int refreshIntervalSeconds() {
        int s = sRefreshTrackInterval > 0 ? sRefreshTrackInterval : options.getIntervalForRefreshDriverPosition();
        return Math.max(1, s);
    }

    /** True when the order is followed from the driver's side (a carpool order with its user). */
    public void setDriverMode(boolean driverMode) {
        this.driverMode = driverMode;
    }

    public boolean isDriverMode() {
        return driverMode;
    }

    public void setPassengerRouteCallback(PassengerRouteCallback callback) {
        this.routeCallback = callback;
    }

    public void setDriverPositionCallback(DriverPositionCallback callback) {
        this.positionCallback = callback;
    }

    /** The order with its user, whose start and end points are taken. */
    public void setOrderProperty(OrderProperty property) throws AMapException {
        check(property);
        UserInfo user = property.getUserInfo();
        setOrder(property, user == null ? null : user.getStartPoint(), user == null ? null : user.getEndPoint());
    }

    public void setOrderProperty(OrderProperty property, LatLng start, LatLng end) throws AMapException {
        check(property);
        setOrder(property, start, end);
    }

    private static void check(OrderProperty property) throws AMapException {
        if (property == null || TextUtils.isEmpty(property.getOrderId())) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
    }

    private void setOrder(OrderProperty property, LatLng start, LatLng end) {
        orderProperty = property;
        startPoint = start;
        endPoint = end;
        startMarker = placeMarker(startMarker, start, options.getStartPointIcon(), "start");
        endMarker = placeMarker(endMarker, end, options.getEndPointIcon(), "end");
    }

    private Marker placeMarker(Marker marker, LatLng position, com.amap.api.maps.model.BitmapDescriptor icon, String title) {
        if (position == null) {
            if (marker != null) {
                marker.remove();
            }
            return null;
        }
        if (marker == null) {
            return map.addMarker(new MarkerOptions().position(position).icon(icon).title(title));
        }
        marker.setPosition(position);
        return marker;
    }

    public OrderProperty getOrderProperty() {
        return orderProperty;
    }

    public void setOrderState(int state) {
        orderState = state;
        stateTime = System.currentTimeMillis();
        handler.removeCallbacks(refresh);
        if (!destroyed) {
            handler.post(refresh);
        }
    }

    public int getOrderState() {
        return orderState;
    }

    public LatLng getDriverPosition() {
        return driverPosition;
    }

    private void refreshNow() {
        if (destroyed) {
            return;
        }
        DriverPositionCallback pc = positionCallback;
        LatLng position = pc == null ? null : pc.getDriverPosition();
        if (position != null) {
            driverPosition = position;
            carMarker = placeMarker(carMarker, position, options.getCarIcon(), "car");
        }
        PassengerRouteCallback rc = routeCallback;
        if (rc == null) {
            return;
        }
        if (position != null) {
            rc.onDriverPositionChange(position);
        }
        LatLng target = orderState == 1 || orderState == 2 ? startPoint : orderState == 3 ? endPoint : null;
        float distance = target == null || driverPosition == null ? 0 : AMapUtils.calculateLineDistance(driverPosition, target);
        long time = Math.round(distance / SPEED);
        long duration = (System.currentTimeMillis() - stateTime) / 1000;
        rc.onRouteStatusChange(orderState, distance, time, SPEED, duration);
    }

    /** Keeps the info-window figures and shows the car marker's info window. */
    public void updateInfoWindow(float distance, long time, float speed) {
        infoDistance = distance;
        infoTime = time;
        infoSpeed = speed;
        if (carMarker != null) {
            carMarker.showInfoWindow();
        }
    }

    public float getInfoWindowDistance() {
        return infoDistance;
    }

    public long getInfoWindowTime() {
        return infoTime;
    }

    public float getInfoWindowSpeed() {
        return infoSpeed;
    }

    public Marker getStartPointMarker() {
        return startMarker;
    }

    public Marker getEndPointMarker() {
        return endMarker;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        for (Marker m : new Marker[]{startMarker, endMarker, carMarker}) {
            if (m != null) {
                m.remove();
            }
        }
        startMarker = null;
        endMarker = null;
        carMarker = null;
    }
}
