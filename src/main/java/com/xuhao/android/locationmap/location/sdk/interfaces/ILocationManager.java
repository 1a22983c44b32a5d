/*
 * Generic location contract whose current location is a Parcelable type T. Listener setters return
 * the manager so calls chain. request starts locating and returns an abort handle. Begin listeners
 * get a success flag, a message and that handle. Done listeners get an OkLocationInfo, and failure
 * listeners get an int code.
 */
package com.xuhao.android.locationmap.location.sdk.interfaces;

import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * Description:
 * 控制定位,监听定位
 */
public interface ILocationManager<T extends Parcelable> extends ILocationAbort {

    int LOCATION_ERROR = 999;

    interface OnLocationBeginListener {
        void OnLocationBegin(boolean success, String msg, ILocationAbort abort);
    }

    interface OnLocationFieldListener {
        void OnLocationField(int code);
    }

    interface OnLocationCancelListener {
        void OnLocationCancel();
    }

    interface OnLocationDoneListener {
        void OnLocationDone(OkLocationInfo info);
    }

    /**
     * Returns the provider-specific location type chosen by T.
     */
    T getCurrentLocation();

    ILocationManager options(OkLocationCtrlOptions option);

    ILocationManager onBegin(OnLocationBeginListener listener);

    ILocationManager onField(OnLocationFieldListener listener);

    ILocationManager onCancel(OnLocationCancelListener listener);

    ILocationManager onDone(OnLocationDoneListener listener);

    ILocationAbort request();

    void abort();
}
