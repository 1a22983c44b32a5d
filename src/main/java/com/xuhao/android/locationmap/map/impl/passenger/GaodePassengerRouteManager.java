/*
 * Adapts the AMap PassengerRouteManager to the app's passenger route interface. The constructor
 * creates one controller from the unwrapped map and SDK overlay options and registers this object
 * for both controller callbacks. Order setup, state changes and marker queries are then forwarded
 * to that controller, with coordinates converted between the app's LngLat and AMap LatLng. In the
 * other direction, route status and driver movement go to routeCallback and errors go to
 * routeTrackListener. The SDK's pull for the driver's position is answered from
 * driverPositionCallback.
 */
package com.xuhao.android.locationmap.map.impl.passenger;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.UserInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.PassengerRouteManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.maps.GaodeMapView;
import com.xuhao.android.locationmap.map.impl.marker.AmapMarker;
import com.xuhao.android.locationmap.map.impl.passenger.options.GaodeRouteOverlayOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

/**
 * 类名：GaodePassengerRouteManager
 * 功能：高德地图约车功能的实现
 */
public class GaodePassengerRouteManager extends BasePassengerRouteManager<GaodeMapView, GaodeRouteOverlayOptions>
        implements PassengerRouteManager.PassengerRouteCallback, PassengerRouteManager.DriverPositionCallback {

    /**
     * Created once in the constructor; the instance-level forwarding below goes through it.
     */
    private PassengerRouteManager routeController;

    public GaodePassengerRouteManager(Context context, GaodeMapView map, GaodeRouteOverlayOptions options) {
        super(context, map, options);
        routeController = new PassengerRouteManager(context, map.getMapCtrlOrigin(), options.getOriginOverlayOptions());
        // Starts in passenger mode with this object registered for both callbacks;
        // setOrderProperty may later switch the mode per order.
        routeController.setDriverMode(false);
        routeController.setDriverPositionCallback(this);
        routeController.setPassengerRouteCallback(this);
    }

    @Override
    public void setOrderProperty(String orderId, boolean isDriver, String userId,
                                 OkLocationInfo.LngLat passengerPosition,
                                 OkLocationInfo.LngLat startPoint,
                                 OkLocationInfo.LngLat endPoint) {
        if (routeController == null) {
            return;
        }

        try {
            // The driver branch puts the user id and both endpoints into a UserInfo and sends an
            // OrderProperty with first argument 1 and the orderId. The passenger branch sends
            // first argument 0 with the userId and passes the endpoints separately.
            if (isDriver) {
                routeController.setDriverMode(true);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(userId);
                userInfo.setStartPoint(toLatLng(startPoint));
                userInfo.setEndPoint(toLatLng(endPoint));

                OrderProperty request = new OrderProperty(1, orderId, userInfo);
                routeController.setOrderProperty(request);
            } else {
                routeController.setDriverMode(false);
                OrderProperty request = new OrderProperty(0, userId);
                // A null startPoint or endPoint becomes a null LatLng here rather than failing in
                // toLatLng.
                routeController.setOrderProperty(request, toLatLng(startPoint), toLatLng(endPoint));
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOrderState(int orderState) {
        if (routeController != null) {
            // Only states 0 through 4 reach the controller, unchanged; any other value, such as 5
            // or -1, is dropped without effect.
            switch (orderState) {
                case 0:
                    routeController.setOrderState(0);
                    break;
                case 1:
                    routeController.setOrderState(1);
                    break;
                case 2:
                    routeController.setOrderState(2);
                    break;
                case 3:
                    routeController.setOrderState(3);
                    break;
                case 4:
                    routeController.setOrderState(4);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateInfoWindow(float distance, long time, float speed) {
        if (routeController != null) {
            routeController.updateInfoWindow(distance, time, speed);
        }
    }

    @Override
    public void setRefreshTrackInterval(int trackRefreshInterval) {
        // This is called on the class PassengerRouteManager, not on routeController, so the interval
        // applies beyond this instance.
        PassengerRouteManager.setRefreshTrackInterval(trackRefreshInterval);
    }

    @Override
    public void setRefreshTrafficInterval(int trackRefreshInterval) {

    }

    @Override
    public void setPassengerPosition(OkLocationInfo.LngLat passengerPosition) {
        if (routeController == null && passengerPosition != null) {

        }
    }

    @Override
    public IOkMarker getStartPointMarker() {
        // Each call wraps the SDK marker in a new AmapMarker, so two calls return different
        // wrapper objects for the same marker; null when the controller has no marker.
        if (routeController != null && routeController.getStartPointMarker() != null) {
            return new AmapMarker(routeController.getStartPointMarker());
        }
        return null;
    }

    @Override
    public IOkMarker getEndPointMarker() {
        if (routeController != null && routeController.getEndPointMarker() != null) {
            return new AmapMarker(routeController.getEndPointMarker());
        }
        return null;
    }

    @Override
    public IOkMarker getCarMarker() {
        if (routeController != null && routeController.getCarMarker() != null) {
            return new AmapMarker(routeController.getCarMarker());
        }
        return null;
    }

    @Override
    public long getInfoWindowUpdateTime() {
        return 0;
    }

    @Override
    public void destroy() {
        if (routeController != null) {
            routeController.destroy();
        }
    }

    /**
     * Swaps the argument order because the two types take coordinates in opposite order:
     * LngLat(116.4, 39.9) becomes LatLng(39.9, 116.4). Null maps to null.
     */
    private LatLng toLatLng(OkLocationInfo.LngLat lngLat) {
        if (lngLat == null) {
            return null;
        }
        return new LatLng(lngLat.mLatitude, lngLat.mLongitude);
    }

    /**
     * Inverse of toLatLng: LatLng(39.9, 116.4) becomes LngLat(116.4, 39.9); null stays null.
     */
    private OkLocationInfo.LngLat toLngLat(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    /**
     * Invoked by the controller. States 0 through 4 map to themselves, and any other state falls
     * through the default with its original value. Unlike setOrderState nothing is dropped, e.g. 7
     * is forwarded as 7.
     */
    @Override
    public void onRouteStatusChange(int orderState, float distance, long time, float speed, long duration) {
        if (routeCallback != null) {
            int orderStateInner = orderState;
            switch (orderState) {
                case 0:
                    orderStateInner = 0;
                    break;
                case 1:
                    orderStateInner = 1;
                    break;
                case 2:
                    orderStateInner = 2;
                    break;
                case 3:
                    orderStateInner = 3;
                    break;
                case 4:
                    orderStateInner = 4;
                    break;
                default:
                    break;
            }
            routeCallback.onRouteStatusChange(orderStateInner, distance, time, speed, duration);
        }
    }

    /**
     * Driver movement is reported through routeCallback, not driverPositionCallback; the latter
     * only serves getDriverPosition.
     */
    @Override
    public void onDriverPositionChange(LatLng latLng) {
        if (routeCallback != null) {
            routeCallback.onDriverPositionChange(toLngLat(latLng));
        }
    }

    /**
     * SDK errors are forwarded as code and message to routeTrackListener and ignored when no
     * listener is set.
     */
    @Override
    public void onError(int code, String error) {
        if (routeTrackListener != null) {
            routeTrackListener.onResponse(code, error);
        }
    }

    /**
     * Pulled by the controller rather than pushed. The app-side callback supplies a LngLat that is
     * converted to LatLng, and null is returned when no callback is registered.
     */
    @Override
    public LatLng getDriverPosition() {
        if (driverPositionCallback != null) {
            return toLatLng(driverPositionCallback.getDriverPosition());
        }
        return null;
    }
}
