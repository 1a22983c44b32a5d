/*
 * Builds and posts one tracking request per event. buildParams gathers the bean's user and
 * location fields plus app and device identifiers into HttpParams. report sends them as a POST
 * through PaxOk. getUrl joins a host, chosen by AppConfig.environment or a saved override, with
 * the subclass's getPath. Subclasses override buildParams, call super first, and add their own
 * keys. The response is dropped: convertSuccess returns null and onSuccess does nothing.
 */
package com.xuhao.android.libevent.report;

import android.content.Context;
import android.text.TextUtils;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.utils.AppConfig;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;

import com.google.gson.Gson;
import com.xuhao.android.libevent.bean.SpecialEventBean;
import com.xuhao.android.libevent.util.AppInfo;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseEventReporter<T extends SpecialEventBean> {
    /**
     * Bean fields go in as given. Values joined with "" become strings, so a null from those
     * DeviceUtils or AppInfo calls is sent as the text "null".
     */
    public HttpParams buildParams(Context context, T bean) {
        HttpParams params = new HttpParams();
        params.put("phone", bean.phone);
        params.put("uid", bean.uid);
        params.put("property", propertyJson(bean.property));
        params.put("city", bean.city);
        params.put("deviceid", bean.deviceId);
        params.put("lat", bean.lat);
        params.put("lot", bean.lot);

        params.put("app_version", AppInfo.getVersionCode(context));
        params.put("apprunid", AppInfo.getAppIdentify(context));
        // ctime and stime both read the clock while the parameters are built, not when the event
        // happened.
        params.put("ctime", System.currentTimeMillis() + "");

        params.put("nt", AppInfo.getNetworkType(context) + "");
        params.put("os", "Android");
        params.put("os_version", DeviceUtils.getOsVersion() + "");
        params.put("platform", 0);

        params.put("r", AppInfo.generateRandomNumber());
        params.put("android_id", DeviceUtils.getAndroidId(context) + "");
        params.put("auid", AppInfo.generateDeviceKey(context));
        params.put("idfa", "");
        params.put("imei", DeviceUtils.getImei(context) + "");
        params.put("imsi", DeviceUtils.getImsi(context) + "");
        params.put("install_id", AppInfo.getInstallId(context));
        params.put("wmac", DeviceUtils.getMacAddress() + "");
        params.put("pcode", AppInfo.getChannelId(context));
        params.put("serialno", DeviceUtils.getSerialNumber());
        params.put("stime", System.currentTimeMillis() + "");
        params.put("app_code", AppInfo.getAppCode(context));
        return params;
    }

    /**
     * Serialises the bean's property map with Gson. A null map becomes the empty object "{}", and
     * JsonUtils.formatJson processes the result either way.
     */
    private String propertyJson(HashMap<String, String> property) {
        String json = "{}";
        if (property != null) {
            json = new Gson().toJson(property);
        }
        return JsonUtils.formatJson(json);
    }

    /**
     * Parameters are built on the calling thread through the overridable buildParams. The POST is
     * then handed to PaxOk with a callback that discards the result.
     */
    public void report(Context context, T bean) {
        HttpParams params = buildParams(context, bean);
        PaxOk.post(getUrl()).params(params).execute(new AbsCallback<Object>() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {

            }
        });
    }

    // picks the tracking host for the current build environment; a host saved under "hostTrack"
    // comes first, like ApiUrls' "hostPax"
    private String getUrl() {
        // Kept when AppConfig.environment matches no case. For example, 2 selects the pre host,
        // while an unlisted value such as 5 keeps this default.
        String result = "https://push.tracking.example";
        switch (AppConfig.environment) {
            case 0:
            case 1:
                result = "https://dev-gw-track.tracking.example";
                break;
            case 2:
                result = "https://pre-gw-track.tracking.example";
                break;
            case 3:
                result = "https://gw-track.tracking.example";
                break;
        }
        // A non-empty saved hostTrack replaces whatever host the switch picked, in every
        // environment.
        String savedHost = PreferenceManager.getInstance().getString("hostTrack", "");
        if (!TextUtils.isEmpty(savedHost)) {
            result = savedHost;
        }
        // For example, environment 3 with no saved host gives the gw-track host followed by
        // "/gw-track-passenger/appDataLogin" for AppLoginReporter.
        return result + getPath();
    }

    /**
     * Appended directly to the host with no separator added, so implementations must start with
     * "/".
     */
    public abstract String getPath();
}
