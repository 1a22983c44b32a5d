/*
 * Pulse message sent under command 14 whose body reports the device's current location, with key
 * names chosen by the active location provider policy.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRequest;

import com.google.gson.JsonObject;
import com.xuhao.android.libsocket.interfaces.IPulseSendable;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;

public class HeartBeatRq extends AbsRequest implements IPulseSendable
{
    public HeartBeatRq(Context context)
    {
        super(context);
    }

    @Override
    protected int getCmd()
    {
        return 14;
    }

    @Override
    protected JsonObject getDataBody()
    {
        JsonObject params = new JsonObject();
        OkLocationInfo ll = OkLocation.getCurrentLocation();
        // With no known location the body is an empty object rather than null.
        if(ll != null)
        {
            if(OkLocation.getCurrentLocationPolicy() == OkLocationOptions.LocationPolicy.GAODE)
            {
                params.addProperty("lat",ll.getLatitude());
                params.addProperty("lon",ll.getLongitude());
            }
            else
            if(OkLocation.getCurrentLocationPolicy() == OkLocationOptions.LocationPolicy.BAIDU)
            {
                params.addProperty("baidu_lat",ll.getLatitude());
                params.addProperty("baidu_lon",ll.getLongitude());
            }
        }
        return params;
    }
}
