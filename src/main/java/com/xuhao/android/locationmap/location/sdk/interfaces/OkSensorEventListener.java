/*
 * Starts and stops heading sensor updates and sets the marker those updates rotate.
 */
package com.xuhao.android.locationmap.location.sdk.interfaces;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

public interface OkSensorEventListener {

    void registerSensorListener();

    void unRegisterSensorListener();

    void setCurrentMarker(IOkMarker mMarker);

}
