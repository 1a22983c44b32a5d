/*
 * Builds dash-joined click-event IDs and reports them through OkEvent, along with the last
 * location cached by LocationHelper. clickEvent assembles the ID. sendEvent adds an empty URL.
 * sendEventWithExtras reads city, longitude and latitude and posts a CLICK event with "{}" as
 * extras. Until LocationHelper has a fix, the location values go out as 0.0 and "".
 */
package com.xuhao.android.imm.utils;

import android.text.TextUtils;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libevent.sdk.OkEventType;

public class EventTracker {


    /**
     * 点击事件上报器
     * @param eventIds 点击事件ID，按顺序排列
     */
    public static void clickEvent(int identity,int... eventIds){
        // The prefix is 11 for Identity.DRIVER and 15 for any other identity value, followed by
        // one dash.
        StringBuilder eventId = new StringBuilder();
        if(identity == Identity.DRIVER){
            eventId.append(11);
        }else{
            eventId.append(15);
        }
        //拼接事件字段
        eventId.append("-");
        int nCount = 0;
        for(nCount=0; nCount < eventIds.length;nCount++){
            eventId.append(eventIds[nCount]);
            eventId.append("-");
        }
        // Drops the trailing dash: for DRIVER with ids 53 and 115 the builder holds "11-53-115-"
        // and becomes "11-53-115". With no ids, only the dash after the prefix is removed, leaving
        // "11".
        eventId.deleteCharAt(eventId.length()-1);
        sendEvent(eventId.toString(),"");
    }

    private static void sendEvent(String eventId, String url) {
        sendEventWithExtras(eventId, url, "{}");
    }

    private static void sendEventWithExtras(String eventId, String url, String extras) {
        try {
            String cityName = LocationHelper.getCity();
            // 获取经度，支持动态更新
            double lng = LocationHelper.getLongitude();
            // 获取纬度，支持动态更新
            double lat = LocationHelper.getLatitude();
            // A non-empty url is put in front with a dash, e.g. url "a" turns "11-53-115" into
            // "a-11-53-115". clickEvent always passes "", so its IDs go out unchanged.
            if(!TextUtils.isEmpty(url))
                eventId = url+"-"+eventId;
            OkEvent.onEvent(eventId, OkEventType.CLICK, 0, lng, lat, cityName, "GAODE", extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
