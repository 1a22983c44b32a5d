/*
 * Acts as the map controller: it toggles map controls and gestures, moves the camera, and
 * registers event listeners. Overlays are built in two steps: a get...Options method hands out an
 * options object to fill in, and the matching add... method takes that object and returns a handle
 * for later changes. Camera moves can target bounds, a coordinate, a coordinate with a zoom, or a
 * pixel offset.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public interface IOkCtrl {
    void setMapType(int mapType);

    void setTrafficEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setPointToCenter(int x, int y);

    void setRotateGesturesEnabled(boolean enabled);

    void setOverlookingGesturesEnabled(boolean enabled);

    /**
     * Returns the same OkCameraStatus type that OnMapCameraChangeListener callbacks receive.
     */
    OkCameraStatus getCameraPosition();

    void animateMapStatus(OkLngLatBounds bounds);

    void animateMapStatus(OkLocationInfo.LngLat lngLat, int duration);

    void animateMapStatus(OkLocationInfo.LngLat lngLat, float zoom, int duration);

    void setGestureScaleByMapCenter(boolean enabled);

    void setAllGestureEnable(final boolean enabled);

    void setScaleControlsEnabled(final boolean isScaleEnabled);

    void setLogoPosition(int position);

    void setLogoLeftMargin(int margin);

    void setLogoBottomMargin(int margin);

    void setOnMapLoadedListener(final IOkOnMapLoadedListener onMapLoadedListener);

    void setOnMapCameraChangeListener(final OnMapCameraChangeListener listener);

    void setInfoWindowAdapter(final IOkInfoWindowAdapter infoWindowAdapter);

    void setOnMarkerClickListener(final OnMarkerClickListener listener);

    void setOnMapTouchListener(OnMapTouchListener listener);

    float getScalePerPixel();

    float getMinZoomLevel();

    float getMaxZoomLevel();

    void setMapCustomEnable(boolean enabled);

    void setCustomMapStylePath(String customMapStylePath);

    IOkProjection getProjection();

    /**
     * Fill in this object, then pass it to addMarker, which returns the live IOkMarker used for
     * later updates.
     */
    IOkMarkerOptions getMarkerOptions();

    //add Overlays

    <T> IOkMarker addMarker(IOkOverlayOptions<T> iOkOverlayOptions);

    /**
     * Fill in this object, then pass it to addPolyline to get the IOkPolyline handle.
     */
    IOkPolylineOptions getPolylineOptions();

    <T> IOkPolyline addPolyline(IOkOverlayOptions<T> iOkOverlayOptions);

    /**
     * Fill in this object, then pass it to addCircle to get the IOkCircle handle.
     */
    IOkCircleOptions getCircleOptions();

    <T> IOkCircle addCircle(IOkOverlayOptions<T> iOkOverlayOptions);

    /**
     * duration is in milliseconds, as in animateMapStatus(int, int, int) below.
     */
    void zoomTo(float zoom, int duration);

    /**
     * Shifts the camera by a screen offset rather than moving it to a coordinate.
     */
    void animateMapStatus(int dx, int dy, int duration);

    void clear();

    /**
     * Hands out the IOkRouteOverlayOptions builder for route overlays.
     */
    IOkRouteOverlayOptions getRouteOverlayOptions();
}
