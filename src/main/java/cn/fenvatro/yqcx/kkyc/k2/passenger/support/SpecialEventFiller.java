package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

import com.xuhao.android.libevent.bean.SpecialEventBean;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * desc    : 特殊事件填充器
 */

public class SpecialEventFiller {

    /**
     * With no current location, city is empty and coordinates are sent as "0.0".
     */
    public static void fillEventBean(SpecialEventBean eventBean){
        OkLocationInfo locationInfo = OkLocation.getCurrentLocation();
        String city = "";
        double lng = 0;
        double lat = 0;
        if (locationInfo != null) {
            city = locationInfo.getCityName();
            lng = locationInfo.getLongitude();
            lat = locationInfo.getLatitude();
        }
        eventBean.phone = LoginManager.getPhone();
        eventBean.city = city;
        eventBean.lat = String.valueOf(lat);
        // The longitude goes into the field named lot.
        eventBean.lot = String.valueOf(lng);
        eventBean.uid = LoginManager.getCustomerId();
        eventBean.deviceId = PaxApplication.APP.getDeviceID();
    }
}
