/*
 * Non-generic location contract; it is the type the retriever hands out. It mirrors
 * ILocationManager's listener and request methods but uses its own nested listener types and
 * IOkLocationAbort. Those listeners cannot be swapped for ILocationManager's, and there is no
 * current-location getter.
 */
package com.xuhao.android.locationmap.location.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * Description:
 * 控制定位,监听定位
 */
public interface IOkLocationManager extends IOkLocationAbort {

    int LOCATION_ERROR = 999;

    interface OnLocationBeginListener {
        void OnLocationBegin(boolean success, String msg, IOkLocationAbort abort);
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

    IOkLocationManager options(OkLocationCtrlOptions option);

    IOkLocationManager onBegin(OnLocationBeginListener listener);

    IOkLocationManager onField(OnLocationFieldListener listener);

    IOkLocationManager onCancel(OnLocationCancelListener listener);

    IOkLocationManager onDone(OnLocationDoneListener listener);

    IOkLocationAbort request();

    void abort();
}
