/*
 * Uploads push statistics over HTTP. syncPushDevice posts this device's token and identifiers to
 * the device-report endpoint, and syncPushMessageUpload posts message status records through
 * reportMessages to the message-report endpoint. Both build form bodies from PushPreferences
 * values and DeviceUtils, join the stored host with a fixed path, and send asynchronously through
 * one shared OkHttpClient, so results reach only the log. The singleton keeps the first context it
 * is given, and PushPreferences must be initialised before either call.
 */
package com.xuhao.android.libpush.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.xuhao.android.lib.util.AppUtils;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuhao.android.libpush.entity.PushInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushSyncManager {
    private static PushSyncManager instance = null;
    private OkHttpClient httpClient = null;
    private Context mContext;

    /**
     * One client with 20-second connect, read and write timeouts serves every request from this
     * manager.
     */
    private PushSyncManager(Context context) {
        mContext = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * Later calls ignore their context argument.
     */
    public static PushSyncManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSyncManager.class) {
                if (instance == null) {
                    instance = new PushSyncManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * An empty deviceToken means use the token saved last time. A non-empty token is saved first,
     * so later calls with an empty token can reuse it.
     */
    public void syncPushDevice(String deviceToken, int channel) {
        Logger.i("SyncManager", "开始同步设备信息");
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = PushPreferences.getMiPushToken();
        } else {
            PushPreferences.setMiPushToken(deviceToken);
        }

        String fingerPrintCode = PushPreferences.getFingerPrintCode();
        String deviceId = DeviceUtils.getDeviceId(mContext);

        Logger.e("syncPushDevice", "deviceToken="+deviceToken+"--fingerPrintCode="+fingerPrintCode+"--deviceId="+deviceId);


        // Without a token or a device id no request is made; for example, a first call with an
        // empty token before any token was saved stops here.
        if (TextUtils.isEmpty(deviceToken)
                || TextUtils.isEmpty(deviceId)) {
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        // Brand and model are joined with no separator.
        builder.add("deviceType", DeviceUtils.getBrand() + DeviceUtils.getModel());
        builder.add("phone", PushPreferences.getPhone());
        builder.add("uid", PushPreferences.getUID());
        builder.add("osVersion", DeviceUtils.getOsVersion());
        builder.add("osType", "1");
        builder.add("channel", channel + "");
        builder.add("deviceToken", deviceToken + "");
        builder.add("appCode", PushPreferences.getPushAppCode());
        builder.add("appVersion", AppUtils.getAppVersion(mContext));
        // The fingerprint comes from preferences here, whereas reportMessages sends the device id
        // under the same field.
        builder.add("antFingerprint", fingerPrintCode);
        builder.add("deviceId", deviceId);
        builder.add("devicecode", deviceId);

        String host = PushPreferences.getHost();
        String url;
        // Joining this way avoids a doubled slash: host "h/" and host "h" both give
        // "h/gw-push/...". With an empty host the result is just the path.
        if (host.endsWith("/")) {
            url = host + "gw-push/mc-statistic/v1/devices/report.json";
        } else {
            url = host + "/gw-push/mc-statistic/v1/devices/report.json";
        }
        Logger.e("SyncManager", "host=" + url);
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a string it cannot parse as an
        // HTTP URL, so a missing or malformed host ends the sync here with a log line.
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
        } catch (IllegalArgumentException e) {
            Logger.e("SyncManager", "设备信息同步失败,地址无效:" + url);
            return;
        }

        // OkHttp runs these callbacks on its own worker thread, not on the caller's thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(" ", "设备信息同步失败,网络失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e("SyncManager", "response:" + response);
                if (response != null && response.isSuccessful() ) {
                    // The body is read only for 2xx responses. A body with status 1 counts as
                    // success; any other status logs the server's errorMessage.
                    String resJsonStr = response.body().string();

                    try {
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(resJsonStr).getAsJsonObject();
                        if (jsonObject.get("status").getAsInt() == 1) {
                            Logger.i("SyncManager", "设备信息同步成功");
                        } else {
                            Logger.e("SyncManager", "设备信息同步失败:" + jsonObject.get("errorMessage").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("SyncManager", "设备信息同步失败,业务异常:" + e.getMessage());
                    }

                } else if(response != null){
                    Logger.e("SyncManager", "设备信息同步失败,接口异常,http state code" + response.code());
                }else {
                    Logger.e("SyncManager", "设备信息同步失败,接口异常,response null");
                }
            }

        });
    }

    /**
     * 同步推送消息状态
     */
    public void syncPushMessageUpload(final PushInfo pushInfo, final String action) {
        if (pushInfo == null) {
            return;
        }
        Logger.i("SyncManager", "开始同步消息"+action);
        reportMessages(action, new MessageReportCallback() {
            @Override
            public void onSuccess(Response response) {
                Logger.i("SyncManager","同步消息成功");
            }

            @Override
            public
            void onFailure(Response response) {
                Logger.e("SyncManager", "同步消息失败");
            }
        }, pushInfo);
    }

    /**
     * 消息上报
     */
    private void reportMessages(final String action, final MessageReportCallback callback, PushInfo... pushInfos) {
        if (pushInfos == null || pushInfos.length == 0) {
            return;
        }

        // Each message becomes one JSON object with action, msgId, channel and arriveTime, and all
        // of them share the same action.
        List<PushInfo> pushInfoList = new ArrayList<>();
        pushInfoList.addAll(Arrays.asList(pushInfos));

        String host = PushPreferences.getHost();
        String url;
        if (host.endsWith("/")) {
            url = host + "gw-push/mc-statistic/v1/msg/report.json";
        } else {
            url = host + "/gw-push/mc-statistic/v1/msg/report.json";
        }

        JsonArray jsonArray = new JsonArray();
        for (PushInfo pushInfo : pushInfoList) {
            JsonObject pushInfoJson = new JsonObject();
            pushInfoJson.addProperty("action", action);
            pushInfoJson.addProperty("msgId", pushInfo.getMessageId());
            pushInfoJson.addProperty("channel", pushInfo.getChannel());
            pushInfoJson.addProperty("arriveTime", pushInfo.getReceiveMills());
            jsonArray.add(pushInfoJson);
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("osType", "1");
        builder.add("appCode", PushPreferences.getPushAppCode());
        builder.add("antFingerprint", DeviceUtils.getDeviceId(mContext));
        // The whole array is sent as one JSON string inside a single form field, not as a JSON
        // request body.
        builder.add("msgList", new Gson().toJson(jsonArray));

        builder.add("devicecode", DeviceUtils.getDeviceId(mContext));

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        // A network failure passes a null response to the callback. A response with a non-2xx code
        // is passed to onFailure as is.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else if (callback != null) {
                    callback.onFailure(response);
                }
            }
        });
    }

    /**
     * onFailure receives null when the request never got a response, so implementations must not
     * assume a Response.
     */
    private interface MessageReportCallback {
        void onSuccess(Response response);
        void onFailure(Response response);
    }
}
