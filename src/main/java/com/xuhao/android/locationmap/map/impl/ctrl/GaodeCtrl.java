/*
 * Adapts the AMap map controller to the library's map-control interface. It converts the library's
 * coordinates, camera states, overlay options and listeners to their AMap counterparts and back,
 * and wraps the AMap objects it returns in Amap* wrappers. Every camera animation goes through one
 * FIFO queue: queueOrAnimate starts an update only when nothing is animating and the view is not
 * paused, and otherwise stores it. The shared callback's finish or cancel starts the next stored
 * update, and onResume restarts the queue. The AMap controller is fetched once in the constructor
 * and used by every later method.
 */
package com.xuhao.android.locationmap.map.impl.ctrl;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.circle.AmapCircle;
import com.xuhao.android.locationmap.map.impl.circleoptions.AmapCircleOptions;
import com.xuhao.android.locationmap.map.impl.marker.AmapMarker;
import com.xuhao.android.locationmap.map.impl.options.AmapMarkerOptions;
import com.xuhao.android.locationmap.map.impl.passenger.options.GaodeRouteOverlayOptions;
import com.xuhao.android.locationmap.map.impl.polyline.AmapPolyline;
import com.xuhao.android.locationmap.map.impl.polyline2.AmapPolylineOptions;
import com.xuhao.android.locationmap.map.impl.projection.AmapProjection;
import com.xuhao.android.locationmap.map.impl.maps.GaodeMapView;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMapType;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOverlayOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolyline;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkProjection;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapCameraChangeListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMapTouchListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the AMap controller together with the camera-queue state, isMapAnimating and
 * mQueueCameraList. Those two fields change only through queueOrAnimate and playNextCamera.
 */
public class GaodeCtrl extends AbsCtrl<GaodeMapView> {
    private AMap mMapCtrl;

    /**
     * Pairs a pending camera update with the duration it was requested with, so it can be replayed
     * later with the same timing.
     */
    private static class CameraQueueItem {
        public CameraUpdate mCameraUpdate;
        public long duration;
        public CameraQueueItem(CameraUpdate cameraUpdate,long duration){
            this.mCameraUpdate = cameraUpdate;
            this.duration = duration;
        }
    }

    /**
     * Set true when an animation is started and cleared only when playNextCamera finds the queue
     * empty. While it is true, new updates are appended instead of started.
     */
    private boolean isMapAnimating = false;
    /**
     * Items are appended at the end and taken from index 0, so queued updates play in the order
     * they were requested.
     */
    private List<CameraQueueItem> mQueueCameraList = new ArrayList<>();

    public GaodeCtrl(GaodeMapView mapview) {
        super(mapview);
        mMapCtrl = mMapView.getMapCtrlOrigin();
        // onResume below is what restarts queued camera updates after a pause, so this controller
        // has to receive the view's lifecycle events.
        mMapView.addLifecycleObserver(this);
    }

    @Override
    public void setOnMapLoadedListener(final IOkOnMapLoadedListener listener) {
        // A null listener clears AMap's listener. A non-null one is wrapped so that AMap's
        // callback forwards to the library interface.
        if (listener != null) {
            mMapCtrl.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        } else {
            mMapCtrl.setOnMapLoadedListener(null);
        }

    }

    @Override
    public OkCameraStatus getCameraPosition() {
        // Each field comes from a separate getCameraPosition call. LngLat takes longitude first,
        // so the target's coordinates are passed in reverse of AMap's LatLng order.
        float zoom = mMapCtrl.getCameraPosition().zoom;
        float bearing = mMapCtrl.getCameraPosition().bearing;
        OkLocationInfo.LngLat target = new OkLocationInfo.LngLat(
                mMapCtrl.getCameraPosition().target.longitude,
                mMapCtrl.getCameraPosition().target.latitude);
        // Unlike the camera-change listener below, this status gets a fixed tilt of 0f and no
        // screen point.
        return new OkCameraStatus(bearing, target, 0f, zoom,
                null);
    }

    @Override
    public float getMaxZoomLevel() {
        return 0;
    }

    @Override
    public float getMinZoomLevel() {
        return 0;
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        mMapCtrl.getUiSettings().setZoomControlsEnabled(enabled);
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        mMapCtrl.getUiSettings().setScaleControlsEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        mMapCtrl.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean enabled) {
        // The library's "overlooking" gesture is AMap's tilt gesture.
        mMapCtrl.getUiSettings().setTiltGesturesEnabled(enabled);
    }

    @Override
    public void setGestureScaleByMapCenter(boolean fix) {
        // One flag sets both gesture scaling and zoom-in around the screen center, so the two
        // always stay in step.
        mMapCtrl.getUiSettings().setGestureScaleByMapCenter(fix);
        mMapCtrl.getUiSettings().setZoomInByScreenCenter(fix);
    }

    @Override
    public void setAllGestureEnable(boolean enable) {
        mMapCtrl.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setMapType(int type) {
        // Library constants are mapped one by one to AMap constants. An unknown value falls to
        // default and leaves the current map type unchanged.
        switch (type) {
            case IOkMapType.MAP_TYPE_NORMAL:
                mMapCtrl.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case IOkMapType.MAP_TYPE_SATELLITE:
                mMapCtrl.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            case IOkMapType.MAP_TYPE_NIGHT:
                mMapCtrl.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
            case IOkMapType.MAP_TYPE_NAVI:
                mMapCtrl.setMapType(AMap.MAP_TYPE_NAVI);
                break;
            case IOkMapType.MAP_TYPE_BUS:
                mMapCtrl.setMapType(AMap.MAP_TYPE_BUS);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCustomMapStylePath(String path) {
        mMapCtrl.setCustomMapStylePath(path);
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        mMapCtrl.setMapCustomEnable(enable);
    }

    @Override
    public void animateMapStatus(int x, int y, int duration) {
        // scrollBy moves the camera by x and y screen pixels rather than to a coordinate.
        queueOrAnimate(duration, CameraUpdateFactory.scrollBy(x, y));
    }

    @Override
    public void animateMapStatus(OkLocationInfo.LngLat target, int duration) {
        // AMap's LatLng takes latitude first, so the two fields are swapped from the library's
        // longitude-first order.
        queueOrAnimate(duration, CameraUpdateFactory.newLatLng(new LatLng(target.mLatitude, target.mLongitude)));
    }

    @Override
    public void animateMapStatus(OkLngLatBounds bounds) {
        // Builds a bounding box from the listed points, then picks the kind of update from the
        // requested size and padding. The duration is always 250, whatever the caller's other
        // animations use.
        LatLngBounds.Builder pointsBound = new LatLngBounds.Builder();
        for (OkLocationInfo.LngLat point : bounds.getLngLatList()) {
            // Null points are skipped, so they do not affect the box.
            if (point != null) {
                pointsBound.include(new LatLng(point.mLatitude, point.mLongitude));
            }
        }

        // Without a full width and height, the update fits the box into the map view itself. A
        // uniform padding of 0 switches to per-side padding. Example: width 0, padding 0, left 20,
        // right 20, top 100, bottom 40 gives newLatLngBoundsRect with those four insets. A uniform
        // padding of 30 uses 30 on every side instead.
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            if (bounds.getPadding() == 0) {
                // newLatLngBoundsRect takes its insets in left, right, top, bottom order, which is
                // the order passed here.
                queueOrAnimate(250, CameraUpdateFactory.newLatLngBoundsRect(pointsBound.build(),
                        bounds.getPaddingLeft(), bounds.getPaddingRight(),
                        bounds.getPaddingTop(), bounds.getPaddingBottom()));
            } else {
                queueOrAnimate(250, CameraUpdateFactory.newLatLngBounds(pointsBound.build(), bounds.getPadding()));
            }
        } else {
            // When both width and height are nonzero, the box is fitted into that width-by-height
            // area, for example 600 by 400 with padding 30. The per-side paddings are not used on
            // this path.
            queueOrAnimate(250, CameraUpdateFactory.newLatLngBounds(pointsBound.build(),
                    bounds.getWidth(), bounds.getHeight(),
                    bounds.getPadding()));
        }
    }

    @Override
    public void animateMapStatus(OkLocationInfo.LngLat target, float zoom, int duration) {
        // Moves the center and sets the zoom in one update, so they animate together as a single
        // queued item.
        queueOrAnimate(duration, CameraUpdateFactory.newLatLngZoom(new LatLng(target.mLatitude, target.mLongitude), zoom));
    }

    @Override
    public void zoomTo(float zoom, int duration) {
        queueOrAnimate(duration, CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public <T> IOkMarker addMarker(IOkOverlayOptions<T> options) {
        // The cast requires options whose origin object is an AMap MarkerOptions; any other type
        // fails with ClassCastException. The circle and polyline methods below cast the same way
        // for their own option types.
        Marker marker = mMapCtrl.addMarker((MarkerOptions) options.getOriginOverlayOptions());
        return new AmapMarker(marker);
    }

    @Override
    public <T> IOkCircle addCircle(IOkOverlayOptions<T> options) {
        Circle circle = mMapCtrl.addCircle((CircleOptions) options.getOriginOverlayOptions());
        return new AmapCircle(circle);
    }

    @Override
    public <T> IOkPolyline addPolyline(IOkOverlayOptions<T> options) {
        Polyline polyline = mMapCtrl.addPolyline((PolylineOptions) options.getOriginOverlayOptions());
        return new AmapPolyline(polyline);
    }

    // Camera updates are queued while another animation runs or the map is paused.
    private void queueOrAnimate(int duration, CameraUpdate cameraUpdate) {
        // Example: update A starts and sets the flag. Update B, requested while A runs, is queued.
        // When A's callback fires, playNextCamera starts B. While the view is paused, every update
        // is queued even if nothing is animating.
        if (isMapAnimating || mMapView.isPause()) {
            mQueueCameraList.add(new CameraQueueItem(cameraUpdate, duration));
        } else {
            isMapAnimating = true;
            // Passing the shared callback is what chains this animation to the queue. Without it,
            // isMapAnimating would never be cleared.
            mMapCtrl.animateCamera(cameraUpdate, duration, mCallback);
        }
    }

    /**
     * Cancel is treated like finish so that an interrupted animation still advances the queue.
     * Otherwise isMapAnimating would stay true, and every later update would only be queued and
     * never played.
     */
    private AMap.CancelableCallback mCallback = new AMap.CancelableCallback() {

        @Override
        public void onFinish() {
            playNextCamera();
        }

        @Override
        public void onCancel() {
            onFinish();
        }
    };

    /**
     * Takes the head of the queue and animates it with the same callback, so the chain continues
     * until the queue is empty. At that point the flag is cleared and the next queueOrAnimate call
     * animates at once.
     */
    private void playNextCamera(){
        isMapAnimating = true;
        if(!mQueueCameraList.isEmpty()) {
            GaodeCtrl.CameraQueueItem cameraQueueItem = mQueueCameraList.remove(0);
            mMapCtrl.animateCamera(cameraQueueItem.mCameraUpdate, cameraQueueItem.duration, mCallback);
        } else {
            isMapAnimating = false;
        }
    }

    @Override
    public IOkMarkerOptions getMarkerOptions() {
        // Each of these factories returns a new option object, to be filled in and passed to the
        // matching add method.
        return new AmapMarkerOptions();
    }

    @Override
    public IOkCircleOptions getCircleOptions() {
        return new AmapCircleOptions();
    }

    @Override
    public IOkPolylineOptions getPolylineOptions() {
        return new AmapPolylineOptions();
    }

    @Override
    public IOkRouteOverlayOptions getRouteOverlayOptions(){
        return new GaodeRouteOverlayOptions();
    }

    @Override
    public void setOnMapCameraChangeListener(final OnMapCameraChangeListener listener) {
        if (listener != null) {
            mMapCtrl.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                // This flag is per listener instance. The first onCameraChange after a finish is
                // reported as a start, and later ones as changes. Example: change, change, change,
                // finish is delivered as start, change, change, finish.
                boolean isStart = false;
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Unlike getCameraPosition, this status carries the real tilt and the target's
                    // screen position, converted through the map projection.
                    OkCameraStatus cameraStatus = new OkCameraStatus(
                            cameraPosition.bearing,
                            new OkLocationInfo.LngLat(
                                    cameraPosition.target.longitude,
                                    cameraPosition.target.latitude
                            ),
                            cameraPosition.tilt,
                            cameraPosition.zoom,
                            mMapCtrl.getProjection().toScreenLocation(cameraPosition.target)
                    );
                    if (!isStart) {
                        isStart = true;
                        listener.onMapCameraChangeStart(cameraStatus);
                    } else {
                        listener.onMapCameraChange(cameraStatus);
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Reset before reporting, so the next movement after this finish begins with
                    // onMapCameraChangeStart again.
                    isStart = false;
                    OkCameraStatus cameraStatus = new OkCameraStatus(
                            cameraPosition.bearing,
                            new OkLocationInfo.LngLat(
                                    cameraPosition.target.longitude,
                                    cameraPosition.target.latitude
                            ),
                            cameraPosition.tilt,
                            cameraPosition.zoom,
                            mMapCtrl.getProjection().toScreenLocation(cameraPosition.target)
                    );
                    listener.onMapCameraFinish(cameraStatus);
                }
            });
        } else {
            mMapCtrl.setOnCameraChangeListener(null);
        }

    }

    @Override
    public void setOnMapTouchListener(final OnMapTouchListener listener) {
        if (listener != null) {
            mMapCtrl.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    listener.onTouch(motionEvent);
                }
            });
        } else {
            mMapCtrl.setOnMapTouchListener(null);
        }

    }

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        if (listener != null) {
            mMapCtrl.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A new wrapper is made for each click. The listener's boolean goes back to
                    // AMap, where true marks the click as consumed.
                    return listener.onMarkerClick(new AmapMarker(marker));
                }
            });
        } else {
            mMapCtrl.setOnMarkerClickListener(null);
        }
    }

    @Override
    public void setInfoWindowAdapter(final IOkInfoWindowAdapter adapter) {
        // A null adapter changes nothing, so any adapter set before stays in place.
        if (adapter != null) {
            mMapCtrl.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return adapter.getInfoWindow(new AmapMarker(marker));
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Returning null here leaves the whole info window to getInfoWindow above.
                    return null;
                }
            });
        }
    }

    @Override
    public void setPointToCenter(int x, int y) {
        mMapCtrl.setPointToCenter(x, y);
    }

    @Override
    public IOkProjection getProjection() {
        // Each call makes a new projection wrapper over the same controller.
        return new AmapProjection(mMapCtrl);
    }

    @Override
    public float getScalePerPixel() {
        return mMapCtrl.getScalePerPixel();
    }

    @Override
    public void setLogoPosition(int logo) {
        mMapCtrl.getUiSettings().setLogoPosition(logo);
    }

    @Override
    public void setLogoLeftMargin(int left) {
        mMapCtrl.getUiSettings().setLogoLeftMargin(left);
    }

    @Override
    public void setLogoBottomMargin(int bottom) {
        mMapCtrl.getUiSettings().setLogoBottomMargin(bottom);
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        if (mMapCtrl != null) {
            mMapCtrl.setTrafficEnabled(enable);
        }
    }

    @Override
    public void clear() {
        if (mMapCtrl != null) {
            mMapCtrl.clear();
        }
    }

    @Override
    public void onResume() {
        // Restarts the queue after a pause: it plays the oldest queued update, or clears
        // isMapAnimating if nothing is queued.
        playNextCamera();
    }
}
