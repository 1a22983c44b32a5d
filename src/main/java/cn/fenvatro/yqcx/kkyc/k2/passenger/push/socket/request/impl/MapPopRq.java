/*
 * Registration request under module 5021 that sends a car group id and a coordinate pair, taken
 * from the location and group set through the setters.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRegisterRq;

import com.google.gson.JsonObject;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;

public class MapPopRq extends AbsRegisterRq
{
    private OkLocationInfo.LngLat mLngLat;
    private String mGroupId;

    public MapPopRq(Context context, boolean ishold)
    {
        super(context, ishold);
    }

    @Override
    public int getModule()
    {
        return 5021;
    }

    @Override
    public JsonObject getParams()
    {
        JsonObject params = new JsonObject();
        double lng = 0;
        double lat = 0;
        // Without a location the coordinates fall back to 0 and 0, so unlike NearCarRegisterRq a
        // parameter object is always returned.
        if (mLngLat != null) {
            lat = mLngLat.mLatitude;
            lng = mLngLat.mLongitude;
        }

        // A group id that was never set is written as JSON null.
        params.addProperty("groupId",mGroupId);

        // The Baidu policy writes baidu_lon/baidu_lat; every other policy, including no policy,
        // writes plain lon/lat.
        if(OkLocationOptions.LocationPolicy.BAIDU == OkLocation.getCurrentLocationPolicy()){
            params.addProperty("baidu_lon",lng);
            params.addProperty("baidu_lat",lat);
        }else{
            params.addProperty("lon",lng);
            params.addProperty("lat",lat);
        }

        return params;
    }

    public void setGroupId(String groupId)
    {
        mGroupId = groupId;
    }

    public void setLngLat(OkLocationInfo.LngLat lngLat)
    {
        mLngLat = lngLat;
    }
}
