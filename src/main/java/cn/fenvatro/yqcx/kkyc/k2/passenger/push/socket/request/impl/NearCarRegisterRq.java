/*
 * Registration request under module 5001 that asks for cars near a set location, optionally
 * narrowed to one car type's group. setLocation returns the request so calls can be chained.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRegisterRq;

import com.google.gson.JsonObject;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;

public class NearCarRegisterRq extends AbsRegisterRq
{
    private OkLocationInfo.LngLat mLocation;
    private CarTypeResponse.CarType mCarType;

    public NearCarRegisterRq(Context context, boolean ishold)
    {
        super(context,ishold);
    }

    @Override
    public int getModule()
    {
        return 5001;
    }

    @Override
    public JsonObject getParams()
    {
        // The location is required: while it is unset, getParams returns null instead of an
        // object.
        if (mLocation != null)
        {
            JsonObject data = new JsonObject();

            // Key names follow the location provider: Baidu writes baidu_lon/baidu_lat, and any
            // other policy writes lon/lat.
            if(OkLocationOptions.LocationPolicy.BAIDU == OkLocation.getCurrentLocationPolicy()){
                data.addProperty("baidu_lon", mLocation.mLongitude);
                data.addProperty("baidu_lat", mLocation.mLatitude);
            }else{
                data.addProperty("lon", mLocation.mLongitude);
                data.addProperty("lat", mLocation.mLatitude);
            }

            // groupId is written only when a car type was set, and always as text through string
            // concatenation, so a group id of 3 becomes "3".
            if(mCarType != null) {
                data.addProperty("groupId", "" + mCarType.groupId);
            }

            return data;
        }
        return null;
    }

    public void setCarType(CarTypeResponse.CarType carType)
    {
        mCarType = carType;
    }

    public NearCarRegisterRq setLocation(OkLocationInfo.LngLat loaction)
    {
        mLocation = loaction;
        return this;
    }
}
