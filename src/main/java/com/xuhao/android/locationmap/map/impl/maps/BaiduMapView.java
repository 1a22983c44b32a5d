/*
 * Wraps a Baidu TextureMapView as an IMapView: each lifecycle call first drives the map view, then
 * forwards the same event to registered observers. Getters return the raw view, its BaiduMap, and
 * a BaiduCtrl built once around this wrapper.
 */
package com.xuhao.android.locationmap.map.impl.maps;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.xuhao.android.locationmap.map.impl.ctrl.BaiduCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

public class BaiduMapView extends AbsMapView<TextureMapView, BaiduMap> {

    //是否被暂停了
    private boolean isPause;
    private IOkCtrl mMapCtrl;

    public BaiduMapView(TextureMapView mapView, Context context) {
        super(mapView, context);
        mMapCtrl = new BaiduCtrl(this);
    }

    @Override
    public void onCreate() {
        // Passes a null saved-state Bundle, so no earlier map state is restored.
        mMapView.onCreate(mContext, null);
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
        // Set before the map pauses, while onResume clears it only after the map resumes, so
        // isPause() reads true through both transitions.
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
    public BaiduMap getMapCtrlOrigin() {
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
