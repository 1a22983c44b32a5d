/*
 * Wraps the AMap location SDK behind the shared location-manager base class with two clients: one
 * repeats fixes at the configured frequency and one takes a single fix. Both clients are built in
 * the constructor and report to the same listener. That listener stores each successful fix in the
 * shared CurrentLocation and passes it to the done listener, or passes the error code to the
 * failure listener. request chooses which client to start, abort stops both and resets the
 * interval flag, options rebuilds both clients' settings, and onDestroy unregisters the listener
 * before releasing the clients.
 */
package com.xuhao.android.locationmap.location.gaode;

import android.content.Context;

import cn.xuhao.android.lib.observer.lifecycle.SendView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.xuhao.android.locationmap.location.common.AbsLocationManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationAbort;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

public class GDLocationManagerImpl extends AbsLocationManager {

    /**
     * Repeating client; it is started once and not again until abort clears isStartInterval.
     */
    private AMapLocationClient mLocationClient;
    /**
     * One-shot client, used for single-fix requests and for extra fixes while the repeating client
     * is already running.
     */
    private AMapLocationClient mManualLocationClient;
    /**
     * Stops the shared listener from being registered twice, and lets the listener drop callbacks
     * that arrive after unregistering.
     */
    private boolean mListenerRegistered = false;
    /**
     * True from the first start of the repeating client until abort, so later requests fall
     * through to a one-shot fix.
     */
    private boolean isStartInterval = false;

    public GDLocationManagerImpl(Context context, SendView sendView, OkLocationCtrlOptions options) {
        super(context, sendView, options);
        // Both clients exist from construction on, so request, abort and options can use them
        // until onDestroy nulls them.
        initClients();
    }

    private void initClients(){
        if(mLocationClient == null){
            mLocationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = createLocationOption(true);
            mLocationClient.setLocationOption(option);
        }

        if(mManualLocationClient == null){
            mManualLocationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = createLocationOption(false);
            mManualLocationClient.setLocationOption(option);
        }

        // Runs only after both clients exist, because registration is skipped while either one is
        // null.
        registerLocationListeners();
    }

    /**
     * 创建定位参数
     * @param isInterval true 开始间隔定位
     */
    private AMapLocationClientOption createLocationOption(boolean isInterval){
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置间隔定位参数
        if(isInterval) {
            //设置定位间隔
            option.setInterval(mOptions.getLocationFrequency() * 1000);
            // Keeps the network timeout below the interval: a frequency of 5 gives a 5000 ms
            // interval and a 4500 ms timeout, while 10 gives 10000 ms with the timeout capped at
            // 8000 ms.
            option.setHttpTimeOut(Math.min(option.getInterval() - 500L, 8000L));
        }else{//设置一次定位参数
            //设置单次定位
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);
            option.setHttpTimeOut(8000L);
        }

        //返回地址信息
        option.setNeedAddress(true);
        //不允许模拟位置
        option.setMockEnable(false);
        //开启定位缓存
        option.setLocationCacheEnable(true);
        return option;
    }


    /**
     * Copies the SDK fix field by field into the library's own type, and returns null for a null
     * fix.
     */
    private OkLocationInfo toLocationInfo(AMapLocation location){
        if(location == null){
            return null;
        }else{
            OkLocationInfo.Builder builder = new OkLocationInfo.Builder();
            builder.setLatitude(location.getLatitude())
                    .setLongitude(location.getLongitude())
                    .setAddress(location.getAddress())
                    .setErrorCode(location.getErrorCode())
                    .setCityCode(location.getCityCode())
                    .setCityName(location.getCity())
                    .setBearing(location.getBearing())
                    .setAccuracy(location.getAccuracy())
                    .setStreet(location.getStreet())
                    .setSatellitesNum(location.getSatellites())
                    .setProvince(location.getProvince())
                    .setDistrict(location.getDistrict())
                    .setDescription(location.getDescription());
            return builder.build();
        }
    }


    private boolean isLocationSuccessful(AMapLocation location){
        // An error code of 0 counts as success; a null fix counts as failure.
        return location != null&&location.getErrorCode() == 0;
    }

    /**
     * 开始定位
     * @return 定位任务取消接口
     */
    @Override
    public IOkLocationAbort request() {
        // Both clients are null only after onDestroy, and then nothing starts.
        if(mLocationClient != null||mManualLocationClient != null) {
            // Single-fix mode always uses the one-shot client. Repeating mode starts the repeating
            // client on the first call and answers later calls with an extra one-shot fix.
            if(mOptions.isOnceLocated()){//获取一次定位
                startManualLocation();
            }else{
                if(!isStartInterval) {//第一次启动定时定位
                    startIntervalLocation();
                }else{//间隔定位已经启动,则获取一次定位
                    startManualLocation();
                }
            }
        }
        // Returns this manager as the abort handle, so aborting stops both clients.
        return this;
    }

    /**
     * 启动间隔定位
     */
    private void startIntervalLocation(){
        if(!isStartInterval) {//只有未启动时才启动
            isStartInterval = true;
            mLocationClient.startLocation();
            // The begin callback receives the base class's status flag, this environment
            // assessment and this manager as the abort handle.
            String environment = appraiseEnvironment();
            if(mOnLocatedBegin != null){
                mOnLocatedBegin.OnLocationBegin(isBadStatus, environment, this);
            }
        }

    }
    /**
     * 启动单次定位
     */
    private void startManualLocation(){
        mManualLocationClient.startLocation();
        String environment = appraiseEnvironment();
        if(mOnLocatedBegin != null){
            mOnLocatedBegin.OnLocationBegin(isBadStatus, environment, this);
        }

    }


    /**
     * 注册定位监听
     */
    private void registerLocationListeners(){
        // Needs both clients, because the same listener is attached to each of them.
        if(!mListenerRegistered&&mLocationClient != null&&mManualLocationClient != null) {
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            mManualLocationClient.setLocationListener(mLocationListener);
            mListenerRegistered = true;
        }
    }

    /**
     * 注销定位监听
     */
    private void unregisterLocationListeners(){
        if(mListenerRegistered&&mLocationClient != null&&mManualLocationClient != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mManualLocationClient.unRegisterLocationListener(mLocationListener);
            mListenerRegistered = false;
        }
    }

    /**
     * 结束定位
     */
    @Override
    public void abort() {
        // The cancel callback fires only if at least one client is running, so aborting an idle
        // manager reports nothing.
        if(mLocationClient != null&&mManualLocationClient != null && (mLocationClient.isStarted() || mManualLocationClient.isStarted()) && mOnCancelListener != null) {
            mOnCancelListener.OnLocationCancel();
        }
        if(mLocationClient != null) {
            mLocationClient.stopLocation();
            // Clearing the flag lets the next request start the repeating client again.
            isStartInterval = false;
        }
        if(mManualLocationClient != null) {
            mManualLocationClient.stopLocation();
        }
    }


    @Override
    public IOkLocationManager options(OkLocationCtrlOptions options){
        // Stops both clients first, so the new settings take effect only when a new request starts
        // a client.
        abort();
        super.options(options);
        // Rebuilt after super.options so that createLocationOption, which reads mOptions, sees
        // whatever that call changed.
        if(mLocationClient != null) {
            mLocationClient.setLocationOption(createLocationOption(true));
        }
        if(mManualLocationClient != null) {
            mManualLocationClient.setLocationOption(createLocationOption(false));
        }
        return this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before destroying, so the guard in the listener drops any callback that
        // arrives late.
        unregisterLocationListeners();
        if(mLocationClient != null)
            mLocationClient.onDestroy();
        // With the clients nulled, request does nothing and the null checks in abort and options
        // skip them.
        mLocationClient = null;
        if(mManualLocationClient != null)
            mManualLocationClient.onDestroy();
        mManualLocationClient = null;
    }

    /**
     * 定位监听器
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Drops results delivered after unregisterLocationListeners has run.
            if(!mListenerRegistered){
                return;
            }
            if(isLocationSuccessful(aMapLocation)){
                // Stores the fix in the static CurrentLocation that OkLocation.getCurrentLocation
                // returns. The done listener gets a separate instance that is equal to it.
                CurrentLocation = toLocationInfo(aMapLocation);
                if(mOnDoneListener != null){
                    mOnDoneListener.OnLocationDone(toLocationInfo(aMapLocation));
                }
            }else{
                if(mOnFieldListener != null){
                    if(aMapLocation != null) {
                        mOnFieldListener.OnLocationField(aMapLocation.getErrorCode());
                    }else{
                        // A null fix has no error code of its own, so the generic LOCATION_ERROR
                        // is reported.
                        mOnFieldListener.OnLocationField(IOkLocationManager.LOCATION_ERROR);
                    }
                }
            }

        }
    };
}
