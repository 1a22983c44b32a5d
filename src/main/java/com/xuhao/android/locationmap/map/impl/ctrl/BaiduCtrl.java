/*
 * Adapts the library's map-control calls onto a Baidu map. The native BaiduMap is read from the
 * wrapped view once, at construction, and most calls go straight to it. View-level settings such
 * as zoom controls, scale bar, logo and the fallback fit size go instead to the view returned by
 * getMapViewOrigin. Library types are converted at the boundary: LngLat values become Baidu
 * LatLng, MapStatus snapshots become OkCameraStatus, and native overlays are wrapped in Baidu*
 * adapters. Each listener setter either installs a forwarding Baidu callback or, when given null,
 * clears it.
 */
package com.xuhao.android.locationmap.map.impl.ctrl;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.circle.BaiduCircle;
import com.xuhao.android.locationmap.map.impl.circleoptions.BaiduCircleOptions;
import com.xuhao.android.locationmap.map.impl.maps.BaiduMapView;
import com.xuhao.android.locationmap.map.impl.marker.BaiduMarker;
import com.xuhao.android.locationmap.map.impl.options.BaiduMarkerOptions;
import com.xuhao.android.locationmap.map.impl.polyline.BaiduPolyline;
import com.xuhao.android.locationmap.map.impl.polyline2.BaiduPolylineOptions;
import com.xuhao.android.locationmap.map.impl.projection.BaiduProjection;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkLogoPotision;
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

public class BaiduCtrl extends AbsCtrl<BaiduMapView> {

    /**
     * Native map taken from the view in the constructor; it is private and only assigned there,
     * and every map call in this class goes through it.
     */
    private BaiduMap mBaiduMap;

    /**
     * Set only by setInfoWindowAdapter and read back through getInfoWindowAdapter; it stays null
     * until an adapter is set.
     */
    private IOkInfoWindowAdapter mInfoWindowAdapter;

    public BaiduCtrl(BaiduMapView mapView) {
        super(mapView);
        // No other method fetches the native map again, so it must be obtained here before
        // anything else runs.
        this.mBaiduMap = mapView.getMapCtrlOrigin();
    }

    @Override
    public void setOnMapLoadedListener(final IOkOnMapLoadedListener listener) {
        // A non-null listener is wrapped so that Baidu's map-loaded event reaches it. Null hands
        // null to Baidu, which removes the callback.
        if(listener != null) {
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        }else {
            mBaiduMap.setOnMapLoadedCallback(null);
        }
    }

    @Override
    public OkCameraStatus getCameraPosition() {
        // Builds the snapshot from the current MapStatus. Baidu's rotate goes into the first
        // (skew) slot and overlook into the third (bearing) slot, the same mapping the
        // camera-change listener uses. LngLat is built longitude first.
        float bdZoom = mBaiduMap.getMapStatus().zoom;
        float bdSkew = mBaiduMap.getMapStatus().rotate;
        double bdLongtitude = mBaiduMap.getMapStatus().target.longitude;
        double bdLatitude = mBaiduMap.getMapStatus().target.latitude;
        OkLocationInfo.LngLat bdTarget = new OkLocationInfo.LngLat(bdLongtitude, bdLatitude);
        float bdBearing = mBaiduMap.getMapStatus().overlook;
        Point bdPoint = mBaiduMap.getMapStatus().targetScreen;
        return new OkCameraStatus(bdSkew, bdTarget, bdBearing, bdZoom, bdPoint);
    }

    @Override
    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return mBaiduMap.getMinZoomLevel();
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        // Zoom controls and the scale bar are settings of the view, not of the BaiduMap, so they
        // go through getMapViewOrigin.
        mMapView.getMapViewOrigin().showZoomControls(enable);
    }

    @Override
    public void setScaleControlsEnabled(boolean enable) {
        mMapView.getMapViewOrigin().showScaleControl(enable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(enable);
    }

    @Override
    public void setOverlookingGesturesEnabled(boolean enable) {
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(enable);
    }

    @Override
    public void setGestureScaleByMapCenter(boolean enabled) {
      //百度什么都不做
    }

    @Override
    public void setAllGestureEnable(boolean enable) {
        mBaiduMap.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setMapType(int mapType) {
        // Only these three types are mapped; any other value leaves the current map type
        // unchanged.
        switch (mapType){
            case IOkMapType.MAP_TYPE_NORMAL:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case IOkMapType.MAP_TYPE_SATELLITE:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            case IOkMapType.MAP_TYPE_NONE:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
                break;
        }
    }

    @Override
    public void setCustomMapStylePath(String path) {
        mMapView.getMapViewOrigin();
        // These are static calls on TextureMapView, so the style path and the enable flag are set
        // on that class as a whole rather than on this controller's map.
        TextureMapView.setCustomMapStylePath(path);
    }

    @Override
    public void setMapCustomEnable(boolean isEnable) {
        mMapView.getMapViewOrigin();
        TextureMapView.setMapCustomEnable(isEnable);
    }

    @Override
    public void animateMapStatus(int dx, int dy, int duration) {
        // Pans the map by a pixel offset of dx and dy, animated over the given duration.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.scrollBy(dx, dy), duration);
    }

    @Override
    public void animateMapStatus(OkLocationInfo.LngLat lngLat, int duration) {
        // Baidu's LatLng takes latitude first, so the LngLat fields are passed in that order here,
        // as in every other conversion in this class.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lngLat.mLatitude, lngLat.mLongitude)), duration);
    }


    @Override
    public void animateMapStatus(OkLngLatBounds okLngLatBounds) {
        // Gathers every point of the bounds object into a single Baidu LatLngBounds that the
        // camera is then fitted to.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (OkLocationInfo.LngLat lngLat : okLngLatBounds.getLngLatList()) {
            builder.include(new LatLng(lngLat.mLatitude, lngLat.mLongitude));
        }
        int width = okLngLatBounds.getWidth();
        int height = okLngLatBounds.getHeight();
        // There are three cases. With a uniform padding, or with both width and height set, the
        // fit area is given in pixels. Otherwise the bounds are fitted with Baidu's default, which
        // uses the whole map.
        if (width != 0 && height != 0 || okLngLatBounds.getPadding() != 0) {
            // A uniform padding is removed from both sides of each axis. Example: no explicit
            // size, a 1080x1920 view and padding 100 fit the bounds into 880x1720.
            if(okLngLatBounds.getPadding() != 0){
                if( width == 0 || height == 0 ){
                    width = mMapView.getMapViewOrigin().getWidth();
                    height = mMapView.getMapViewOrigin().getHeight();
                }
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                        width - okLngLatBounds.getPadding() * 2, height - okLngLatBounds.getPadding() * 2));
            }else {
                // This branch subtracts the per-side paddings instead. Example: width 800 with
                // left 40 and right 60 gives 700; height works the same way with top and bottom.
                if( width == 0 || height == 0 ){
                    width = mMapView.getMapViewOrigin().getWidth();
                    height = mMapView.getMapViewOrigin().getHeight();
                }
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                        width - okLngLatBounds.getPaddingLeft() - okLngLatBounds.getPaddingRight(),
                        height - okLngLatBounds.getPaddingTop() - okLngLatBounds.getPaddingBottom()));

            }
            // Returning here stops the default fit below from starting a second animation.
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public void animateMapStatus(OkLocationInfo.LngLat lngLat, float level, int duration) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lngLat.mLatitude, lngLat.mLongitude), level), duration);
    }

    @Override
    public void zoomTo(float level, int duration) {
        // Changes only the zoom level and keeps the current centre.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(level), duration);
    }

    @Override
    public <T> IOkCircle addCircle(IOkOverlayOptions<T> circleOptions) {
        // The options must wrap Baidu OverlayOptions, such as those from getCircleOptions. The
        // overlay Baidu returns is cast to Circle, so options from another SDK or of another
        // overlay kind fail with a ClassCastException.
        OverlayOptions options = (OverlayOptions) circleOptions.getOriginOverlayOptions();
        Overlay overlay = mBaiduMap.addOverlay(options);
        return new BaiduCircle((Circle) overlay);
    }

    @Override
    public IOkMarker addMarker(IOkOverlayOptions markerOptions) {
        OverlayOptions options = (OverlayOptions) markerOptions.getOriginOverlayOptions();
        Overlay overlay = mBaiduMap.addOverlay(options);
        // The marker wrapper also receives this controller, which exposes getInfoWindowAdapter,
        // showInfoWindow and hideInfoWindow.
        return new BaiduMarker((Marker) overlay, this);
    }

    @Override
    public <T> IOkPolyline addPolyline(IOkOverlayOptions<T> circleOptions) {
        OverlayOptions options = (OverlayOptions) circleOptions.getOriginOverlayOptions();
        Overlay overlay = mBaiduMap.addOverlay(options);
        // The same cast rule as addCircle applies: the options must produce a Baidu Polyline.
        return new BaiduPolyline((Polyline) overlay);
    }


    @Override
    public IOkMarkerOptions getMarkerOptions() {
        // These factories return Baidu-backed options, which is what the casts in the add methods
        // expect.
        return new BaiduMarkerOptions();
    }

    @Override
    public IOkCircleOptions getCircleOptions() {
        return new BaiduCircleOptions();
    }

    @Override
    public IOkPolylineOptions getPolylineOptions() {
        return new BaiduPolylineOptions();
    }

    @Override
    public IOkRouteOverlayOptions getRouteOverlayOptions() {
        return null;
    }

    @Override
    public void setOnMapCameraChangeListener(final OnMapCameraChangeListener listener) {
        // All three Baidu phases convert the MapStatus exactly as getCameraPosition does. The
        // result is forwarded to the start, change and finish callbacks in turn. Null removes the
        // Baidu listener.
        if(listener != null) {
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    OkCameraStatus okCameraStatus = new OkCameraStatus(mapStatus.rotate, new OkLocationInfo.LngLat(mapStatus.target.longitude, mapStatus.target.latitude),
                            mapStatus.overlook, mapStatus.zoom, mapStatus.targetScreen);
                    listener.onMapCameraChangeStart(okCameraStatus);
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    OkCameraStatus okCameraStatus = new OkCameraStatus(mapStatus.rotate, new OkLocationInfo.LngLat(mapStatus.target.longitude, mapStatus.target.latitude),
                            mapStatus.overlook, mapStatus.zoom, mapStatus.targetScreen);
                    listener.onMapCameraChange(okCameraStatus);
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    OkCameraStatus okCameraStatus = new OkCameraStatus(mapStatus.rotate, new OkLocationInfo.LngLat(mapStatus.target.longitude, mapStatus.target.latitude),
                            mapStatus.overlook, mapStatus.zoom, mapStatus.targetScreen);
                    listener.onMapCameraFinish(okCameraStatus);
                }
            });
        }else {
            mBaiduMap.setOnMapStatusChangeListener(null);
        }
    }

    @Override
    public void setOnMapTouchListener(final OnMapTouchListener listener) {
        if(listener != null) {
            // The raw MotionEvent is passed through unchanged. Null removes the Baidu listener.
            mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    listener.onTouch(motionEvent);
                }
            });
        }else {
            mBaiduMap.setOnMapTouchListener(null);
        }
    }

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        if(listener != null) {
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A new BaiduMarker wrapper is built on every click, so it is a different
                    // object from the one addMarker returned. The listener's boolean is handed
                    // back to Baidu as the click result.
                    return listener.onMarkerClick(new BaiduMarker(marker, BaiduCtrl.this));
                }
            });
        }else {
            mBaiduMap.setOnMarkerClickListener(null);
        }
    }

    @Override
    public void setInfoWindowAdapter(IOkInfoWindowAdapter adapter) {
        // The adapter is only stored; nothing in this class applies it to the map itself.
        this.mInfoWindowAdapter = adapter;
    }

    @Override
    public void setPointToCenter(int x, int y) {
    }

    @Override
    public IOkProjection getProjection() {
        // Each call returns a new projection wrapper over the same native map.
        return new BaiduProjection(mBaiduMap);
    }

    @Override
    public float getScalePerPixel() {
        return 0;
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        // This call is skipped when no native map is set.
        if(mBaiduMap != null){
            mBaiduMap.setTrafficEnabled(enable);
        }
    }

    @Override
    public void clear() {
        if(mBaiduMap != null){
            mBaiduMap.clear();
        }
    }

    @Override
    public void setLogoPosition(int position) {
        // The three bottom positions map to Baidu's LogoPosition constants; any other value leaves
        // the logo where it is.
        if(position == IOkLogoPotision.LOGO_POSITION_BOTTOM_CENTER){
            mMapView.getMapViewOrigin().setLogoPosition(LogoPosition.logoPostionCenterBottom);
        }else if(position == IOkLogoPotision.LOGO_POSITION_BOTTOM_LEFT){
            mMapView.getMapViewOrigin().setLogoPosition(LogoPosition.logoPostionleftBottom);
        }else if(position == IOkLogoPotision.LOGO_POSITION_BOTTOM_RIGHT){
            mMapView.getMapViewOrigin().setLogoPosition(LogoPosition.logoPostionRightBottom);
        }
    }

    @Override
    public void setLogoLeftMargin(int left) {
    }

    @Override
    public void setLogoBottomMargin(int bottom) {
    }

    /**
     * Returns the adapter stored by setInfoWindowAdapter, or null if none was set.
     */
    public IOkInfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    public void showInfoWindow(InfoWindow mInfoWindow) {
        // Shows the given Baidu InfoWindow on the native map; hideInfoWindow below removes the
        // window currently shown.
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }
}
