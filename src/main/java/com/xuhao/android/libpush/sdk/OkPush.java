/*
 * Static entry point of the push library. initialize must run first: it stores the Application
 * that later calls hand to OkPushManager and PushSyncManager, picks a server host from
 * EnvConfig.sEnvironment, prepares PushPreferences and registers the caller's IOkPushProcess. The
 * remaining methods forward to those helpers to sync messages and device info, store phone and
 * UID, and register the socket connection.
 */
package com.xuhao.android.libpush.sdk;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.xuhao.android.lib.config.EnvConfig;

import com.xuhao.android.libpush.entity.PushInfo;
import com.xuhao.android.libpush.impl.IOkPushProcess;
import com.xuhao.android.libpush.impl.OkPushManager;
import com.xuhao.android.libpush.impl.PushConfig;
import com.xuhao.android.libpush.impl.PushPreferences;
import com.xuhao.android.libpush.impl.PushSyncManager;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;

/**
 * OkPush
 */
public class OkPush {

    //当消息的通知被点击时
    public static final String ACTION_OKPUSH_CLICK = "com.01zhuanche.android.ACTION_OKPUSH_CLICK";
    //当有消息到达时
    public static final String ACTION_OKPUSH_RECEIVE = "com.01zhuanche.android.ACTION_OKPUSH_RECEIVE";

    public static final String OKPUSH_EXTRA_DATA = "com.01zhuanche.android.OKPUSH_EXTRA_DATA";

    private static Application app;

    private static boolean isInit = false;

    /**
     * 注册Lib，在Application中调用
     */
    public static void initialize(@NonNull Application application, IOkPushProcess okPushProcess) {
        String host = "https://push.okpush.example";
        // Environments 0 and 1 share the dev host, 2 uses pre and 3 production; any other value
        // keeps the production default set above.
        switch (EnvConfig.sEnvironment) {
            case 0:
            case 1:
                host = "https://dev-push.okpush.example";
                break;
            case 2:
                host = "https://pre-push.okpush.example";
                break;
            case 3:
                host = "https://push.okpush.example";
                break;
        }
        isInit = true;
        // Assigned before the manager lookups below, which take it as their context.
        app = application;
        PushPreferences.init(app);
        PushPreferences.setHost(host);
        OkPushManager.getInstance(app).setPushProcess(okPushProcess);
    }

    /**
     * 获取APi实例
     */
    public static IOkPushProcess getIOkPushProcess() {
        return OkPushManager.getInstance(app).getIOkPushProcess();
    }

    /**
     * 同步消息给服务端
     */
    public static void syncPushMessageUpload(PushInfo info, String status) {
        PushSyncManager.getInstance(app).syncPushMessageUpload(info, status);
    }

    /**
     * 同步信息给服务端
     */
    public static void syncDeviceInfo() {
        // Sends an empty first argument together with the channel currently held by PushConfig.
        PushSyncManager.getInstance(app).syncPushDevice("", PushConfig.getInstance().getChannel());
    }

    /**
     * 设置手机
     */
    public static void setPhone(@Nullable String phone) {
        PushPreferences.setPhone(phone);
    }

    /**
     * 设置UID
     */
    public static void setUID(@Nullable String uid) {
        PushPreferences.setUID(uid);
    }

    /**
     * 注册Socket长连接
     */
    public static void registerSocketPush(@NonNull ConnectionInfo info) {
        OkPushManager.getInstance(app).registerSocketPush(info);
    }
}
