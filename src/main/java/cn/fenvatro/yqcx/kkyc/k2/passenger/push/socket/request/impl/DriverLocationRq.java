/*
 * Registration request under module 5002 whose parameters name one driver by id; the id must be
 * set before getParams is called.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRegisterRq;

import com.google.gson.JsonObject;

public class DriverLocationRq extends AbsRegisterRq
{
    private String mDriverId;
    public DriverLocationRq(Context context,boolean ishold)
    {
        super(context,ishold);
    }

    @Override
    public int getModule()
    {
        return 5002;
    }

    @Override
    public JsonObject getParams()
    {
        if(!TextUtils.isEmpty(mDriverId))
        {
            JsonObject data = new JsonObject();

            data.addProperty("driverId",mDriverId);

            return data;
        }
        // With a null or empty driver id, no parameter object is built and null is returned
        // instead.
        return null;
    }

    public void setDriverId(String driverId)
    {
        mDriverId = driverId;
    }
}
