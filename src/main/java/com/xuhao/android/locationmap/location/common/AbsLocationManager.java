/*
 * Holds the state that location manager subclasses share: context, control options, the four
 * callback listeners, and the last valid fix in the static CurrentLocation. The constructor adds
 * the manager to the given lifecycle as an observer and fetches the system LocationManager, which
 * appraiseEnvironment uses to check whether the GPS provider is on. The fluent setters store
 * listeners for subclasses to call, and onDestroy aborts through the subclass before dropping
 * every listener.
 */
package com.xuhao.android.locationmap.location.common;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.SendView;

import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

public abstract class AbsLocationManager implements ILifecycleObserver, IOkLocationManager {
    /**
     * Static, so it is shared by every manager and outlives onDestroy; it stays null until a
     * subclass stores a valid fix.
     */
    public static OkLocationInfo CurrentLocation = null;
    protected Context mContext;
    protected OkLocationCtrlOptions mOptions;
    /**
     * Result of the latest appraiseEnvironment call, which subclasses hand to the begin listener.
     */
    protected boolean isBadStatus = false;
    private LocationManager mAndroidLM = null;
    protected IOkLocationManager.OnLocationCancelListener mOnCancelListener;
    protected IOkLocationManager.OnLocationBeginListener mOnLocatedBegin;
    protected IOkLocationManager.OnLocationFieldListener mOnFieldListener;
    protected IOkLocationManager.OnLocationDoneListener mOnDoneListener;


    protected AbsLocationManager(Context context, @Nullable SendView lifecycle, OkLocationCtrlOptions options) {
        this.mContext = context;
        this.mOptions = options;

        // A null lifecycle is allowed; the manager then gets no lifecycle calls, so onDestroy runs
        // only if called directly.
        if (null != lifecycle)
            lifecycle.addLifecycleObserver(this);

        mAndroidLM = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    @CallSuper
    public IOkLocationManager onDone(final OnLocationDoneListener listener) {
        this.mOnDoneListener = listener;
        return this;
    }

    @Override
    @CallSuper
    public IOkLocationManager onField(final OnLocationFieldListener listener) {
        this.mOnFieldListener = listener;
        return this;
    }

    @Override
    @CallSuper
    public IOkLocationManager onCancel(final OnLocationCancelListener listener) {
        this.mOnCancelListener = listener;
        return this;
    }

    @Override
    @CallSuper
    public IOkLocationManager onBegin(final OnLocationBeginListener listener) {
        this.mOnLocatedBegin = listener;
        return this;
    }

    /**
     * 评估可能影响定位结果的环境状况
     *
     * @return 空字符串：无干扰，否则返回提示文本
     */
    protected String appraiseEnvironment() {
        String messageContent = "";
        // Only the GPS provider is checked; the state of other providers does not affect the flag
        // or the message.
        boolean enabledGPS = mAndroidLM.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabledGPS) {
            messageContent = "GPS定位未开启,开启可提高位置精确度";
            isBadStatus = true;
        } else {
            isBadStatus = false;
        }
        return messageContent;
    }

    /**
     * 定位参数选项
     *
     * @param options 为null时保持原有选项
     */
    @Override
    @CallSuper
    public IOkLocationManager options(OkLocationCtrlOptions options) {
        if (options != null)
            this.mOptions = options;
        return this;
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // abort() runs before the listeners are cleared, so a subclass can still report cancel to
        // them.
        abort();
        this.mOnLocatedBegin = null;
        this.mOnCancelListener = null;
        this.mOnFieldListener = null;
        this.mOnDoneListener = null;
    }
}
