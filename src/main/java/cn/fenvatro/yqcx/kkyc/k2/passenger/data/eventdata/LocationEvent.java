/*
 * Wraps a single location fix for the event bus; getLocationInfo and getLocation both return the
 * same stored object, which may be null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * Posted with each continuous location fix.
 */
public class LocationEvent {
    private OkLocationInfo mLocationInfo;

    public LocationEvent(OkLocationInfo locationInfo) {
        this.mLocationInfo = locationInfo;
    }

    public OkLocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public OkLocationInfo getLocation() {
        return mLocationInfo;
    }
}
