/*
 * Static entry point for event tracking. init saves the report host and a per-launch identifier to
 * the "event" preferences, creates the EventManager, hooks activity lifecycle callbacks that log
 * page exposure and hiding, and schedules a sync-policy check. Each onEvent overload fills in
 * defaults and ends in the eight-argument version, which forwards to EventManager. Setters and
 * events called before a successful init are dropped because eventManager is still null.
 */
package com.xuhao.android.libevent.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.config.EnvConfig;

import com.xuhao.android.libevent.report.EventManager;
import com.xuhao.android.libevent.util.AppInfo;

/**
 * 用于埋点的API接口
 */

public class OkEvent {
    //是否初始化
    private static boolean        isInit       = false;
    private static EventManager   eventManager = null;
    private static Context        context      = null;

    public static void init(final Application application, OkEventSyncPolicy policy,
                            long uploadTiming, long checkTiming) {
        String host = "https://track.example/gw-track-passenger/appDataReport";
        // Values 0 and 1 share one host, 2 selects another, and 3 or any other value keeps the
        // default assigned above.
        switch (EnvConfig.sEnvironment) {
            case 0:
            case 1:
                host = "https://dev.track.example/gw-track-passenger/appDataReport";
                break;
            case 2:
                host = "https://pre.track.example/gw-track-passenger/appDataReport";
                break;
            case 3:
                host = "https://track.example/gw-track-passenger/appDataReport";
                break;
            default:

                break;
        }
        init(application, host, policy, uploadTiming, checkTiming);
    }

    public static void init(final Application application, @NonNull String host,
                            OkEventSyncPolicy policy, long uploadTiming, long checkTiming) {
        // A null application, an empty host or an earlier successful init makes the call do
        // nothing, so only the first valid init takes effect.
        if (application != null && !isInit && !TextUtils.isEmpty(host)) {
            isInit = true;
            context = application.getApplicationContext();
            ActivityStack.init(application);
            SharedPreferences sp = context.getSharedPreferences("event", Context.MODE_PRIVATE);
            sp.edit().putString("host", host).apply();
            // The identifier is the device key joined to the current time in milliseconds, so it
            // differs on every init, for example key_1700000000000.
            sp.edit()
                    .putString("app_identify",
                            AppInfo.generateDeviceKey(context) + "_" + System.currentTimeMillis())
                    .apply();
            // eventManager is assigned before the lifecycle listener is registered, so the first
            // resume callback already has a manager to report to.
            eventManager = new EventManager(context, policy, uploadTiming);
            registerPageListener(application);
            // new Handler() uses the calling thread's Looper, so init must run on a thread that
            // has one; the check then runs checkTiming milliseconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventManager.checkSyncPolicy();
                }
            }, checkTiming);
        }
    }

    /**
     * 被动监听页面曝光和隐藏
     *
     * 哪里统计不到，请再手动打点进行处理
     *
     * @param application application
     */
    private static void registerPageListener(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // One timestamp is shared by every activity, so a pause is measured against the most
            // recent resume of any activity.
            private long mPageResumeMills = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                mPageResumeMills = System.currentTimeMillis();
                //页面曝光
                String pageName = "" + activity.getClass().getSimpleName();
                OkEvent.onEvent(pageName, OkEventType.EXPOSE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                //页面被隐藏
                String pageName = "" + activity.getClass().getSimpleName();
                // The duration is the time since the last resume, for example a resume at 1000 and
                // a pause at 4500 report HIDE with 3500.
                OkEvent.onEvent(pageName, OkEventType.HIDE,
                        System.currentTimeMillis() - mPageResumeMills);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static void init(final Application application) {
        // Uses the LAUNCH policy, an upload timing of 500 and a ten-second delay before the first
        // policy check, with the host picked from the environment.
        init(application, OkEventSyncPolicy.LAUNCH, 500L, 10*1000L);
    }

    /**
     * 设置手机号
     *
     * @param phone phone
     */
    public static void setEventPhone(String phone) {
        // Like the other setters, this has no effect before init has created the manager.
        if (eventManager != null) eventManager.setPhone(phone);
    }

    public static void setFingerprint(String fingerprint){
        if (eventManager != null) eventManager.setFingerprint(fingerprint);
    }

    public static void setChannel(String channel){
        if (eventManager != null) eventManager.setChannel(channel);
    }

    public static void setUserId(String userId){
        if (eventManager != null) eventManager.setUserId(userId);
    }

    /**
     * Every other overload reaches this one, which passes all values unchanged to EventManager.
     */
    public static void onEvent(@NonNull String eventName, @NonNull OkEventType eventType,
                               long duration, double x, double y, @Nullable String cityName,
                               @Nullable String coordinate, @Nullable String json) {
        if (eventManager != null) eventManager.onEvent(eventName, eventType, duration, x, y, cityName, coordinate, json);
    }

    public static void onEvent(@NonNull String eventName, @NonNull OkEventType eventType,
                               @NonNull Long duration, @Nullable String json) {
        // Without coordinates or extra data, x and y are 0 and cityName and coordinate get fixed
        // placeholder text.
        onEvent(eventName, eventType, duration, 0, 0, "Unknow", "None", json);
    }

    public static void onEvent(@NonNull String eventName, @NonNull OkEventType eventType,
                               @NonNull Long duration) {
        onEvent(eventName, eventType, duration, "{}");
    }

    /**
     * A coordinate event is always recorded as a CLICK with zero duration and "{}" as its data.
     */
    public static void onEvent(@NonNull String eventName, double x,
                               double y, @Nullable String cityName,
                               @Nullable String coordinate) {
        onEvent(eventName, OkEventType.CLICK, 0, x, y, cityName, coordinate, "{}");
    }

    public static void onEvent(@NonNull String eventName, @NonNull OkEventType eventType,
                               @Nullable String json) {
        onEvent(eventName, eventType, 0L, json);
    }

    public static void onEvent(@NonNull String eventName, @NonNull OkEventType eventType) {
        onEvent(eventName, eventType, 0L, "{}");
    }

    /**
     * With no type given, the event is recorded as a CLICK.
     */
    public static void onEvent(@NonNull String eventName, @Nullable String json) {
        onEvent(eventName, OkEventType.CLICK, json);
    }

    public static void onEvent(@NonNull String eventName) {
        onEvent(eventName, OkEventType.CLICK);
    }
}
