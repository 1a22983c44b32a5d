/*
 * Static entry point of the IM SDK, wrapping the socket connection, the local message database and
 * optional HTTP uploads. init must run first: it sets up SocketManager and DatabaseManager and,
 * when asked, configures PaxOk. Most other methods check the init flag and, if it is unset, log an
 * error and return null or do nothing. Text messages are stored locally and then serialized to
 * JSON and sent over the socket, while file messages are stored and then uploaded as multipart
 * HTTP with their metadata as form fields.
 */
package com.xuhao.android.im.sdk;

import android.app.Application;
import android.content.Context;

import cn.xuhao.android.lib.util.AppUtils;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.https.HttpsUtils;
import cn.xuhao.android.lib.http.interceptor.HttpLoggingInterceptor;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.model.HttpParams;

import com.xuhao.android.im.constants.Consts;
import com.xuhao.android.im.db.DatabaseManager;
import com.xuhao.android.im.log.LogConfig;
import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.WhitelistHostnameVerifier;
import com.xuhao.android.im.sdk.bean.SendOrg;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.sdk.interfaces.OkIMReceiver;
import com.xuhao.android.im.socket.SocketManager;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.im.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkIM {

    /**
     * Set once by init and never reset, so the SDK cannot be re-initialized with other settings in
     * the same process.
     */
    private static boolean isInit = false;

    private static final String PLATFORM = "ANDROID";

    /**
     * Kept for building HTTP headers and reading the version code during uploads.
     */
    private static Application application;

    public static void init(Application app, boolean isDebug, boolean usePaxOk, String... hosts) {
        // A second call is ignored, even with different debug, PaxOk or host arguments.
        if (!isInit()) {
            isInit = true;
            Logger.info("IM initializing isDebug:" + isDebug);
            LogConfig.isDebug = isDebug;
            application = app;
            SocketManager.getInstance().init(app, isDebug, usePaxOk);
            DatabaseManager.getInstance().init(app);
            // Without usePaxOk the HTTP client is never configured, and sendFileMessage relies on
            // PaxOk.
            if (usePaxOk) {
                initPaxOk(isDebug, hosts);
            }
        }
    }

    /**
     * Builds an OkHttpClient with the shared timeout, a hostname verifier limited to the given
     * hosts and the SSL factory from HttpsUtils, then installs it in PaxOk with headers sent on
     * every request.
     */
    private static void initPaxOk(boolean isDebug, String... hosts) {
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(Consts.TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(Consts.TIME_OUT, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new WhitelistHostnameVerifier(hosts))
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        // Full request and response bodies are logged only in debug builds.
        if (isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("PaxOK");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        // Common headers identify the platform, the CHANNEL_ID manifest metadata, the device
        // language, the app version, the phone model and the OS version.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Charset", Charset.defaultCharset().toString());
        headers.put("car-pf", PLATFORM);
        headers.put("car-ps", AppUtils.getMetaData(application, "CHANNEL_ID"));
        headers.put("osLang", DeviceUtils.getLanguage());
        headers.put("car-vs", AppUtils.getVersionName(application));
        headers.put("car-mv", DeviceUtils.getPhoneModel());
        headers.put("car-sv", DeviceUtils.getSystemVersion());
        // Added empty, so no common parameters are appended to requests.
        HttpParams params = new HttpParams();
        PaxOk.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    public static void connect(String host, int port) {
        if (isInit()) {
            SocketManager.getInstance().connectToServer(host, port);
        } else {
            Logger.error("need initialize first");
        }
    }

    /**
     * Unlike the other calls, this does nothing and logs nothing when the SDK is not initialized.
     */
    public static void disconnect() {
        if (isInit()) {
            SocketManager.getInstance().disConnectFromServer();
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * A null message is rejected before the init check, so it logs even on an uninitialized SDK.
     */
    public static void sendMsg(SendOrg sendOrg) {
        if (sendOrg == null) {
            Logger.error("send msg: null");
            return;
        }
        if (isInit()) {
            Logger.info("send msg:" + sendOrg.toString());
            SocketManager.getInstance().send(sendOrg);
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void startPulse() {
        if (isInit()) {
            SocketManager.getInstance().startPulse();
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void startFeed() {
        if (isInit()) {
            SocketManager.getInstance().startFeed();
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void saveMsg(TalkingMsgData talkingMsgData) {
        if (isInit()) {
            DatabaseManager.getInstance().insertOrUpdateMessage(talkingMsgData);
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void saveMsgs(List<TalkingMsgData> talkingMsgDataList) {
        if (isInit()) {
            DatabaseManager.getInstance().insertOrUpdateMessages(talkingMsgDataList);
        } else {
            Logger.error("need initialize first");
        }
    }

    /**
     * Same insert-or-replace path as saveMsg; an existing row with the same key is overwritten.
     */
    public static void updateMsg(TalkingMsgData talkingMsgData) {
        if (isInit()) {
            DatabaseManager.getInstance().insertOrUpdateMessage(talkingMsgData);
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void deleteMsg(TalkingMsgData talkingMsgData) {
        if (isInit()) {
            DatabaseManager.getInstance().deleteMessage(talkingMsgData);
        } else {
            Logger.error("need initialize first");
        }
    }

    public static void deleteAllMsg() {
        if (isInit()) {
            DatabaseManager.getInstance().deleteAllMessage();
        } else {
            Logger.error("need initialize first");
        }
    }

    /**
     * Returns null both when the SDK is not initialized and when no message matches, so callers
     * cannot tell the two apart from the result.
     */
    public static TalkingMsgData queryMsg(String msgId) {
        TalkingMsgData result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryMessage(msgId);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    public static List<TalkingMsgData> queryAllMsg(String sceneId) {
        List<TalkingMsgData> result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryAllMsg(sceneId);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    /**
     * Returns up to pageSize messages older than lastTimeStamp, oldest first; pass the first
     * element's timestamp to fetch the next older page.
     */
    public static List<TalkingMsgData> queryAllMsg(String sceneId, long lastTimeStamp, int pageSize) {
        List<TalkingMsgData> result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryAllMsg(sceneId, lastTimeStamp, pageSize);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    public static List<TalkingMsgData> queryLastMsgByUserId(String sceneId, String userId) {
        List<TalkingMsgData> result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryLastMsgByUserId(sceneId, userId);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    public static List<TalkingMsgData> queryAllUnreadMsg(String sceneId, long lastTimeStamp) {
        List<TalkingMsgData> result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryAllUnreadMsg(sceneId, lastTimeStamp);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    public static void saveCount(TalkingCountData talkingCountData) {
        if (isInit()) {
            DatabaseManager.getInstance().insertOrUpdateCount(talkingCountData);
        } else {
            Logger.error("need initialize first");
        }
    }

    public static TalkingCountData queryCount(String sceneId) {
        TalkingCountData result = null;
        if (isInit()) {
            result = DatabaseManager.getInstance().queryUnreadCount(sceneId);
        } else {
            Logger.error("need initialize first");
        }
        return result;
    }

    /**
     * Not gated by init, so a receiver can be registered before init runs.
     */
    public static void setReceiver(OkIMReceiver receiver) {
        SocketManager.getInstance().setReceiver(receiver);
    }

    public static boolean isConnected() {
        return SocketManager.getInstance().isConnectToServer();
    }

    /**
     * Null message data is silently ignored; failures, including a missing file, are only logged
     * and the callback is not invoked for them.
     */
    public static void sendFileMessage(String url, TalkingMsgData talkingMsgData, AbsCallback httpCallback) {
        if (talkingMsgData != null) {
            // The message is stored before the upload starts, so it stays in the database even if
            // the upload never happens.
            saveMsg(talkingMsgData);
            try {
                File file = new File(talkingMsgData.getLocalPath());
                // A missing file jumps to the catch block below through the thrown
                // FileNotFoundException.
                if (file.exists()) {
                    Map<String, String> params = new HashMap<>();
                    // String fields go through getNonNullValue, while numeric fields are turned
                    // into text with String.valueOf.
                    params.put("fromTel", StringUtils.getNonNullValue(talkingMsgData.getFromTel()));
                    params.put("toTel", StringUtils.getNonNullValue(talkingMsgData.getToTel()));
                    params.put("fromUID", StringUtils.getNonNullValue(talkingMsgData.getFromUID()));
                    params.put("toUID", StringUtils.getNonNullValue(talkingMsgData.getToUID()));
                    params.put("msgRead", String.valueOf(talkingMsgData.getMsgRead()));
                    params.put("identity", String.valueOf(talkingMsgData.getIdentity()));
                    params.put("virtualPhone", String.valueOf(talkingMsgData.getVirtualPhone()));
                    params.put("msgId", StringUtils.getNonNullValue(talkingMsgData.getMsgId()));
                    params.put("sceneId", StringUtils.getNonNullValue(talkingMsgData.getSceneId()));
                    params.put("sceneType", StringUtils.getNonNullValue(talkingMsgData.getSceneType()));
                    params.put("lon", String.valueOf(talkingMsgData.getLon()));
                    params.put("lat", String.valueOf(talkingMsgData.getLat()));
                    params.put("sAddress", StringUtils.getNonNullValue(talkingMsgData.getsAddress()));
                    params.put("address", StringUtils.getNonNullValue(talkingMsgData.getAddress()));
                    params.put("duration", StringUtils.getNonNullValue(talkingMsgData.getDuration()));
                    params.put("msgType", String.valueOf(talkingMsgData.getMsgType()));
                    params.put("serveType", String.valueOf(talkingMsgData.getServeType()));

                    // The app's version code travels with every upload alongside the message
                    // fields.
                    params.put("clientVersion", String.valueOf(AppUtils.getVersionCode(application)));
                    PaxOk.post(url)
                            .isMultipart(true)
                            .params(params)
                            .params(file.getName(), file)
                            .tag(file.getName())
                            .execute(httpCallback);
                } else {
                    throw new FileNotFoundException(file.getAbsolutePath());
                }
            } catch (Exception ex) {
                Logger.errorThrowable(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Saving happens first, so a message sent while disconnected is still stored locally.
     */
    public static void sendTextMessage(Context context, TalkingMsgData talkingMsgData) {
        saveMsg(talkingMsgData);
        sendTalkingMessage(context, talkingMsgData);
    }

    /**
     * Checks only the socket connection; when disconnected the message is logged as unsent and not
     * queued for a retry.
     */
    public static void sendTalkingMessage(Context context, TalkingMsgData talkingMsgData) {
        if (isConnected()) {
            SendOrg sendOrg = new SendOrg(context);
            // The command code comes from the message itself and the whole message is sent as JSON
            // in the body.
            sendOrg.setCmdCode(talkingMsgData.getCmdId());
            sendOrg.setBody(GsonUtils.toJsonString(talkingMsgData));
            sendMsg(sendOrg);
        } else {
            Logger.error("Unconnected to the server");
        }
    }
}
