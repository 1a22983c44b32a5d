/*
 * Drives the Baidu LocationClient and turns its results into OkLocationInfo for the listeners kept
 * by the base class. The constructor builds one client with options from generatedBDOption and
 * registers the single listener. request() either starts the client or, once it is started, asks
 * it for another fix, and either way it arms an 8-second timeout message on mTimeoutHandler. The
 * listener clears that timeout, filters results through isValidLocation, stores good ones in the
 * static CurrentLocation and posts done or failure callbacks through mHandler. stopLocation,
 * reached from abort, the timeout and onDestroy, stops the client and resets the started flag so
 * the next request starts it again.
 */
package com.xuhao.android.locationmap.location.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.xuhao.android.lib.observer.lifecycle.SendView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xuhao.android.locationmap.location.common.AbsLocationManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationAbort;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

/**
 * 百度定位
 */
public class BDLocationManagerImpl extends AbsLocationManager {
    private LocationClient mLocationClient;
    private boolean mListenerRegistered = false;
    /**
     * Set once start() has run and cleared by stopLocation; request() uses it to choose between
     * start() and requestLocation().
     */
    private boolean isStartLocation = false;
    /**
     * Built with the constructing thread's looper, so the posted done and failure callbacks run on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Message 0 is the timeout armed by request(); if no result removes it within 8000 ms,
     * location is stopped and the failure listener gets LOCATION_ERROR.
     */
    private Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                stopLocation();
                if (mOnFieldListener != null)
                    mOnFieldListener.OnLocationField(IOkLocationManager.LOCATION_ERROR);
            }
        }
    };

    public BDLocationManagerImpl(Context context, SendView lifecycle, OkLocationCtrlOptions options) {
        super(context, lifecycle, options);
        // The client exists and the listener is registered before any request, so a result can be
        // handled as soon as request() starts the client.
        initLocationClient();
    }

    /**
     * Copies the Baidu result field by field into a new OkLocationInfo: loc type becomes the error
     * code, direction the bearing and radius the accuracy.
     */
    private OkLocationInfo toLocationInfo(@NonNull final BDLocation location) {
        OkLocationInfo.Builder builder = new OkLocationInfo.Builder();
        builder.setErrorCode(location.getLocType());
        builder.setAddress(location.getAddrStr());
        builder.setLatitude(location.getLatitude());
        builder.setLongitude(location.getLongitude());
        builder.setCityCode(location.getCityCode());
        builder.setCityName(location.getCity());
        builder.setProvince(location.getProvince());
        builder.setDistrict(location.getDistrict());
        builder.setDescription(location.getLocationDescribe());
        builder.setStreet(location.getStreet());
        builder.setSatellitesNum(location.getSatelliteNumber());
        builder.setBearing(location.getDirection());
        builder.setAccuracy(location.getRadius());
        return builder.build();
    }

    /**
     * 验证定位结果，无错误即为定位成功
     *
     * @param location 定位结果
     * @return true：正常定位结果
     */
    private boolean isValidLocation(@Nullable final BDLocation location) {
        if (null != location) {
            int code = location.getLocType();
            // These listed loc type codes count as failures; any other code passes this first
            // check.
            if (63 == code
                    || 62 == code
                    || 505 == code
                    || 162 == code
                    || 67 == code
                    || 167 == code) // 有错误
                return false;
            // Even with an accepted code, a result with a null or empty country, city or city code
            // is rejected, so a fix without address data fails.
            if (TextUtils.isEmpty(location.getCountry())
                    || TextUtils.isEmpty(location.getCity())
                    || TextUtils.isEmpty(location.getCityCode()))
                return false;
        } else
            return false;
        return true;
    }

    /**
     * The same instance is given to register and unregister, so it must stay one object for the
     * life of the manager.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            /**
             * 停止定位超时检测
             */
            mTimeoutHandler.removeMessages(0);

            // Once unregisterListener has cleared the flag, late results are dropped with no
            // callback, though the timeout above was still cleared.
            if (!mListenerRegistered)
                return;

            boolean isValidLocation = isValidLocation(location);
            if (isValidLocation) { // 有一定条件判定
                // CurrentLocation is static and shared by every manager; the done listener gets a
                // separate object built again from the same result.
                CurrentLocation = toLocationInfo(location);
                if (null != mOnDoneListener) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnDoneListener.OnLocationDone(toLocationInfo(location));
                        }
                    });
                }
            } else {
                if (null != mOnFieldListener) {
                    // A rejected non-null result reports its own loc type as the failure code,
                    // while a null result reports LOCATION_ERROR.
                    if (null != location) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOnFieldListener.OnLocationField(location.getLocType());
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mOnFieldListener.OnLocationField(IOkLocationManager.LOCATION_ERROR);//没有正常返回
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    };

    /**
     * 初始化定位客户端并注册定位监听
     */
    private synchronized void initLocationClient() {
        // Only the first call builds the client, using mOptions as they stand; later calls just
        // make sure the listener is registered.
        if (mLocationClient == null) { // 判断默认坐标系的定位客户端是否为空
            mLocationClient = new LocationClient(mContext.getApplicationContext());
            LocationClientOption defaultOption = generatedBDOption(mOptions.isOnceLocated());
            mLocationClient.setLocOption(defaultOption);
        }
        registerListener();
    }

    /**
     * 根据一次性定位，判断该如何定位
     *
     * @param isDisposable 是否是一次性定位
     * @return 百度SDK用的内容
     */
    @NonNull
    protected LocationClientOption generatedBDOption(boolean isDisposable) {
        LocationClientOption defaultOption = new LocationClientOption();
        // The client timeout is 8000 ms, the same length as the timeout message request() arms.
        defaultOption.setTimeOut(8000);
        defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Results come in BD09LL, so the latitude and longitude in OkLocationInfo are in that
        // system.
        defaultOption.setCoorType(BDCoordinate.BD09LL.coorType);
        if (isDisposable) {
            // A scan span of 0 asks the client for a single fix per start or request.
            defaultOption.setScanSpan(0);
        } else {
            // Frequency is taken as seconds and raised to at least 8000 ms: a frequency of 3 gives
            // 3000, so 8000 is used, while 10 gives 10000.
            defaultOption.setScanSpan(Math.max(mOptions.getLocationFrequency() * 1000, 8000));//定位请求的间隔时间至少为8s
        }
        defaultOption.setIsNeedAddress(true); // 反地理编码
        defaultOption.setOpenGps(true); // 使用GPS定位
        defaultOption.setLocationNotify(false); // 不需要GPS有效回调,不必须
        defaultOption.setIsNeedLocationDescribe(true); // 获取位置描述
        defaultOption.setIsNeedLocationPoiList(true); // 获取POI
        defaultOption.setIgnoreKillProcess(true); // 停止时不杀死定位进程
        defaultOption.SetIgnoreCacheException(true); // 忽略缓存异常
        defaultOption.setEnableSimulateGps(true); // 允许模拟GPS
        defaultOption.setNeedDeviceDirect(true); // 手机方向
        return defaultOption;
    }


    @Override
    public IOkLocationManager options(OkLocationCtrlOptions option) {
        super.options(option);
        // Options are rebuilt and applied to an existing client, so switching between single and
        // repeated locating takes effect on it.
        if (null != mLocationClient) {
            LocationClientOption defaultOption = generatedBDOption(option.isOnceLocated());
            mLocationClient.setLocOption(defaultOption);
        }
        return this;
    }

    @Override
    public IOkLocationAbort request() {
        if (mLocationClient != null) {
            // The client is already running, so the timeout is re-armed and an extra fix is
            // requested instead of starting again.
            if (isStartLocation) {
                mTimeoutHandler.removeMessages(0);
                mTimeoutHandler.sendEmptyMessageDelayed(0, 8000);
                int result = mLocationClient.requestLocation();
                // Only a return of 0 leads to the begin callback; any other value cancels the
                // timeout just armed and reports nothing.
                if (result == 0) {
                    String messageContent = appraiseEnvironment();
                    if (mOnLocatedBegin != null) {
                        mOnLocatedBegin.OnLocationBegin(isBadStatus, messageContent, this);
                    }
                } else {
                    mTimeoutHandler.removeMessages(0);
                }
            } else {
                mTimeoutHandler.removeMessages(0);
                mTimeoutHandler.sendEmptyMessageDelayed(0, 8000);
                // GPS is checked before start so that isBadStatus is current when the begin
                // listener receives it.
                String messageContent = appraiseEnvironment();
                mLocationClient.start();
                isStartLocation = true;
                if (mOnLocatedBegin != null) {
                    mOnLocatedBegin.OnLocationBegin(isBadStatus, messageContent, this);
                }
            }
        }
        return this;
    }

    /**
     * 注册定位监听
     */
    private void registerListener() {
        // The flag keeps the listener from being registered twice with the same client.
        if (!mListenerRegistered && null != mLocationClient) {
            mLocationClient.registerLocationListener(mLocationListener);
            mListenerRegistered = true;
        }
    }

    /**
     * 解除监听
     */
    private void unregisterListener() {
        if (mListenerRegistered && null != mLocationClient) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mListenerRegistered = false;
        }
    }

    @Override
    public void abort() {
        // Cancel is reported only while the client is running; stopLocation runs either way and
        // also removes any pending timeout.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            if (mOnCancelListener != null) {
                mOnCancelListener.OnLocationCancel();
            }
        }
        stopLocation();
    }

    /**
     * 停止定位并取消超时检测
     */
    private void stopLocation() {
        mTimeoutHandler.removeMessages(0);
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        isStartLocation = false;
    }

    @Override
    public void onDestroy() {
        // Base onDestroy calls abort, which stops the client, and then clears the listeners; with
        // the client dropped afterwards, later request calls do nothing and options only updates
        // mOptions.
        super.onDestroy();
        unregisterListener();
        mLocationClient = null;
    }


}
