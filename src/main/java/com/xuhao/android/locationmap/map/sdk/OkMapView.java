/*
 * A FrameLayout that inflates the provider-specific map layout chosen by OkMap's options, wraps
 * the inner map view in an AbsMapView and relays host lifecycle callbacks to it. The host context
 * must be an ILifecycleObservable; the view registers itself as observer during construction, so
 * onCreate, onResume, onPause and onDestroy reach the map without the host forwarding them. A
 * sensor listener is registered at construction and released in onDestroy, and setLocationMarker
 * hands it the marker to update.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.xuhao.android.lib.observer.lifecycle.IComponentLifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObservable;

import com.baidu.mapapi.map.TextureMapView;
import com.xuhao.android.locationmap.R;
import com.xuhao.android.locationmap.location.sdk.OkSensorEvent;
import com.xuhao.android.locationmap.location.sdk.interfaces.OkSensorEventListener;
import com.xuhao.android.locationmap.map.impl.maps.AbsMapView;
import com.xuhao.android.locationmap.map.impl.maps.BaiduMapView;
import com.xuhao.android.locationmap.map.impl.maps.GaodeMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

/**
 * {@code OkMapView} 是地图的具体实现
 *
 */
public class OkMapView extends FrameLayout implements IComponentLifecycleObserver {
    private AbsMapView mMapView;
    private OkSensorEventListener mSensorEvent;

    public OkMapView(@NonNull Context context) {
        super(context);
        init();
    }

    public OkMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OkMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OkMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private OkMapOptions  mOkMapOptions;

    /**
     * Every constructor ends here, so OkMap.initialize must already have run; otherwise
     * okMapOptions is null and getMapPolicy throws NullPointerException.
     */
    private void init() {
         mOkMapOptions = OkMap.okMapOptions;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (mOkMapOptions.getMapPolicy()){
            case GAODE:
                // Both layouts are inflated with attachToRoot true and must contain a view with id
                // map_view of the matching provider class, or the cast throws ClassCastException.
                inflater.inflate(R.layout.gaode_map_layout, this, true);
                mMapView = new GaodeMapView((com.amap.api.maps.TextureMapView) findViewById(R.id.map_view), getContext());
                break;
            case BAIDU:
                inflater.inflate(R.layout.baidu_map_layout, this, true);
                mMapView = new BaiduMapView((TextureMapView) findViewById(R.id.map_view), getContext());
                break;
        }

        // A context that is not an ILifecycleObservable gets a RuntimeException, and by then the
        // layout has already been inflated into this view.
        if(getContext() instanceof ILifecycleObservable){
            ((ILifecycleObservable) getContext()).addLifecycleObserver(this);
        }else {
            throw new RuntimeException("the context is can't observerable");
        }

        mSensorEvent = new OkSensorEvent(getContext());
        if(null != mSensorEvent) {
            mSensorEvent.registerSensorListener();
        }
    }

    @Override
    public void onCreate() {
        mMapView.onCreate();
        Log.e("devuser","mapView onCreate");
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        Log.e("devuser","mapView onResume");
    }

    /**
     * onStart, onStop and onHiddenChanged are left empty; only create, resume, pause and destroy
     * reach the map view.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        Log.e("devuser","mapView onPause");
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if(null != mSensorEvent) {
            mSensorEvent.unRegisterSensorListener();
            // Dropping the marker and the listener means setLocationMarker after destroy does
            // nothing.
            mSensorEvent.setCurrentMarker(null);
            mSensorEvent = null;
        }
        mMapView.onDestroy();
        Log.e("devuser","mapView onDestroy");
    }

    /**
     * 设置我的位置对应的 {@link IOkMarker}
     */
    public void setLocationMarker(IOkMarker locationMarker) {
        if(null != mSensorEvent) {
            mSensorEvent.setCurrentMarker(locationMarker);
        }
    }

    public IOkCtrl getMapController() {
        return mMapView.getMapCtrlWrapper();
    }

    public AbsMapView getMapView() {
        return mMapView;
    }
}
