/*
 * Stores analytics events in a local EventDatabase and sends them to a server in batches with
 * OkHttp. Setters hold the phone, channel, fingerprint and user id that later events and uploads
 * pick up. onEvent turns each call into an EventBean, inserts it, and under MAX_EVENT checks the
 * stored count. uploadStats posts device fields plus every stored row as JSON to the URL saved
 * under "host", and deletes the sent rows only after a successful response. The uploading flag
 * stops a second upload from starting while one is pending.
 */
package com.xuhao.android.libevent.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.Gson;
import com.xuhao.android.libevent.bean.EventBean;
import com.xuhao.android.libevent.db.EventDatabase;
import com.xuhao.android.libevent.db.dao.EventBeanDao;
import com.xuhao.android.libevent.sdk.OkEventSyncPolicy;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.libevent.util.AppInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EventManager {
    private Context mContext;
    private EventDatabase database;
    private EventBeanDao eventBeanDao;
    private OkHttpClient httpClient;
    private OkEventSyncPolicy policy;
    /**
     * Row count that triggers a MAX_EVENT upload. It is compared with >=, so a value of 10 uploads
     * when the tenth stored row exists.
     */
    private long maxEventCount;

    /**
     * mPhone and userId are copied into each bean in onEvent. mChannel and fingerprint are read
     * only in uploadStats, so they apply to every queued row at send time.
     */
    private String mPhone = "";
    private String mChannel = "";
    private String fingerprint = "";
    private String userId = "";
    /**
     * Set at the start of uploadStats and cleared on failure, on completion, or when no host is
     * saved.
     */
    private boolean uploading = false;

    /**
     * The caller picks the sync policy and threshold. The DAO and HTTP client are created once
     * here and reused by every later event and upload.
     */
    public EventManager(Context context, OkEventSyncPolicy policy, long maxEventCount){
        this.mContext = context;
        this.policy = policy;
        this.maxEventCount = maxEventCount;
        database = EventDatabase.getInstance(mContext);
        eventBeanDao = database.getSession().getEventBeanDao();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each setter logs and replaces its field. A null is kept as given: uploadStats wraps mChannel
     * and fingerprint in AppInfo.emptyIfNull but adds mPhone directly.
     */
    public void setPhone(String phone){
        Logger.i("EventManager", "设置事件触发用户手机为:" + phone);
        this.mPhone = phone;
    }

    public void setChannel(String channel){
        Logger.i("EventManager", "设置事件触发渠道为:" + channel);
        this.mChannel = channel;
    }

    public void setFingerprint(String fingerprint){
        Logger.i("EventManager", "设置事件触发指纹为:" + fingerprint);
        this.fingerprint = fingerprint;
    }

    public void setUserId(String userId){
        Logger.i("EventManager", "设置事件触发用户ID为:" + userId);
        this.userId = userId;
    }

    public void onEvent(@NonNull String eventTag, @NonNull OkEventType type, long durMills,
                        double longitude, double latitude, @Nullable String cityName, @Nullable String coordinate, @Nullable String eventData){
        // A null coordinate or city becomes an empty string before it goes into the bean.
        // eventData is not checked and goes straight to JsonUtils.formatJson.
        if(coordinate == null){
            coordinate = "";
        }
        if(cityName == null){
            cityName = "";
        }
        EventBean bean = new EventBean();
        bean.setEventTag(eventTag);
        // Stores the enum constant's name text, not its ordinal.
        bean.setEventType(type.name());
        bean.setEventCreateMills(System.currentTimeMillis());
        bean.setEventDurMills(durMills);
        bean.setEventJsonData(JsonUtils.formatJson(eventData));
        bean.setTriggerManPhone(mPhone);
        bean.setUserId(userId);
        bean.setLongitude(longitude);
        bean.setLatitude(latitude);
        bean.setCoordinate(coordinate);
        bean.setCityName(cityName);
        bean.setPageFunnel(ActivityStack.getPageFunnel());
        // With insertOrReplace, a bean whose key already exists replaces that row instead of
        // adding a new one.
        eventBeanDao.insertOrReplace(bean);
        Logger.i("EventManager", "事件触发:" + bean.toString());
        // Only MAX_EVENT re-checks after each event. LAUNCH uploads happen only when a caller
        // invokes checkSyncPolicy.
        if(policy == OkEventSyncPolicy.MAX_EVENT){
            checkSyncPolicy();
        }
    }

    /**
     * Public entry point. LAUNCH uploads unconditionally, MAX_EVENT uploads only when enough rows
     * are stored, and any other policy does nothing.
     */
    public void checkSyncPolicy(){
        if(policy == OkEventSyncPolicy.LAUNCH){
            Logger.i("EventManager", "应用启动上传统计信息策略");
            uploadStats();
        } else if(policy == OkEventSyncPolicy.MAX_EVENT){
            Logger.i("EventManager", "应用最大条目数上传统计信息策略");
            // Loads every row just to count them. With maxEventCount 50, 49 rows do nothing and
            // the 50th stored row triggers uploadStats. Because of the empty check, a threshold of
            // 0 still needs at least one row.
            List<EventBean> eventBeans = eventBeanDao.queryBuilder().list();
            if(eventBeans != null && !eventBeans.isEmpty()){
                if(eventBeans.size() >= maxEventCount){
                    uploadStats();
                }
            }
        }
    }

    private void uploadStats(){
        // An upload requested while another is pending is skipped, not queued, so its rows wait
        // for the next trigger.
        if(uploading){
            return;
        }
        uploading = true;
        Logger.i("EventManager", "开始上传统计信息");
        FormBody.Builder bodyBuilder = new FormBody.Builder();

        bodyBuilder.add("app_version", AppInfo.getVersionCode(mContext));
        bodyBuilder.add("app_code", AppInfo.getAppCode(mContext));
        bodyBuilder.add("install_id", AppInfo.getInstallId(mContext));
        bodyBuilder.add("apprunid", AppInfo.getAppIdentify(mContext));
        bodyBuilder.add("serialno", DeviceUtils.getSerialNumber());
        bodyBuilder.add("c_time", System.currentTimeMillis() + "");
        bodyBuilder.add("net_type", AppInfo.getNetworkType(mContext) + "");
        bodyBuilder.add("android_id", DeviceUtils.getAndroidId(mContext) + "");
        bodyBuilder.add("auid", AppInfo.generateDeviceKey(mContext) + "");
        bodyBuilder.add("imei", DeviceUtils.getImei(mContext) + "");
        bodyBuilder.add("imsi", DeviceUtils.getImsi(mContext) + "");
        bodyBuilder.add("wmac", DeviceUtils.getMacAddress() + "");
        bodyBuilder.add("channel", AppInfo.emptyIfNull(mChannel));
        bodyBuilder.add("deviceid", AppInfo.emptyIfNull(fingerprint));
        bodyBuilder.add("os", "Android");
        bodyBuilder.add("os_version",  DeviceUtils.getOsVersion() + "");
        bodyBuilder.add("brand", DeviceUtils.getBrand() + "");
        bodyBuilder.add("xh", DeviceUtils.getModel() + "");
        // The whole table goes into this one field; there is no batch size limit.
        bodyBuilder.add("event_list", buildEventListJson());
        bodyBuilder.add("phone", mPhone);
        bodyBuilder.add("platform", "0");
        // The saved value is used as the full endpoint, with no path appended.
        String url = mContext.getSharedPreferences("event", Context.MODE_PRIVATE).getString("host", "");
        if(TextUtils.isEmpty(url)){
            Logger.e("EventManager", "数据上报接口域名错误");
            // Reset before returning; otherwise the guard at the top would skip every later
            // upload.
            uploading = false;
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(bodyBuilder.build())
                .build();
        // These are the rows to delete after success. Rows inserted after this query stay in the
        // table for the next upload.
        List<EventBean> events = eventBeanDao.queryBuilder().list();
        // enqueue runs the callback on an OkHttp background thread, so the flag reset and row
        // deletion happen off the caller's thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is deleted on a network failure, so the same rows are sent again by the
                // next upload.
                Logger.e("EventManager", "数据上报接口错误,失败条数:" + events.size() + " 原因:" + e.getMessage());
                uploading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response deletes the rows. Any other status falls through and keeps
                // them for a later upload.
                if(response != null && response.isSuccessful()){
                    Logger.i("EventManager", "数据上报成功,共:" + events.size() + "条");
                    Logger.i("EventManager", "code:" + response.code() + "msg:" + response.message());
                    Logger.i("EventManager", "phone:" + mPhone);
                    //删除上报的数据
                    eventBeanDao.deleteInTx(events);
                }
                // Cleared after either outcome so the next trigger can upload.
                uploading = false;
            }
        });
    }

    /**
     * Returns all stored EventBeans as a Gson JSON array, or "[]" when the table is empty. For
     * example, two rows give a two-element array.
     */
    private String buildEventListJson(){
        String eventJson = "[]";
        List<EventBean> eventBeans = eventBeanDao.queryBuilder().list();
        if(eventBeans != null && !eventBeans.isEmpty()){
            eventJson = new Gson().toJson(eventBeans);
        }
        return eventJson;
    }

}
