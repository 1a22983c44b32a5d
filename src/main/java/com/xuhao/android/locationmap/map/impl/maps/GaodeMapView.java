/*
 * Wraps an AMap TextureMapView as an IMapView with the same call order as the Baidu wrapper: each
 * lifecycle call drives the map view first and then notifies registered observers. Getters expose
 * the raw view, its AMap, and a GaodeCtrl built once around this wrapper.
 */
package com.xuhao.android.locationmap.map.impl.maps;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.xuhao.android.locationmap.map.impl.ctrl.GaodeCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

public class GaodeMapView extends AbsMapView<TextureMapView, AMap> {


    /**
     * Starts true, so isPause() reports paused until the first onResume.
     */
    private boolean isPause = true;

    private IOkCtrl mMapCtrl;

    public GaodeMapView(TextureMapView mapView, Context context) {
        super(mapView, context);
        mMapCtrl = new GaodeCtrl(this);
    }

    @Override
    public void onCreate() {
        // A null saved-state Bundle means no earlier map state is restored.
        mMapView.onCreate(null);
        mLifecycleObserverCompat.onCreate();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        isPause = false;
        mLifecycleObserverCompat.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        mMapView.onPause();
        mLifecycleObserverCompat.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        mLifecycleObserverCompat.onDestroy();
    }

    @Override
    public AMap getMapCtrlOrigin() {
        return mMapView.getMap();
    }

    @Override
    public TextureMapView getMapViewOrigin() {
        return mMapView;
    }

    @Override
    public IOkCtrl getMapCtrlWrapper() {
        return mMapCtrl ;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }
}
