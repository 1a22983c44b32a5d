/*
 * Runs the chat connection for the app: it fetches the chat server's host and port over HTTP,
 * opens a socket through OkIM, logs in and then routes every incoming socket command to storage,
 * observers, notifications and listeners. onCreate installs the socket receiver, the connectivity
 * receiver and the HTTP callback, and onBind stores the conversation and starts the address
 * request if none is known yet. A successful reply is parsed into mIp and mPort and connected;
 * onConnected sends the login, LOGIN_SUCCESS starts the pulse, and later commands are dispatched
 * by processSocketResponse. mIp and mPort are shared with onNetworkChange for reconnects, failed
 * steps retry through mReconnectHandler after 5 s, and onDestroy tears all of this down.
 */
package com.xuhao.android.imm.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.xuhao.android.lib.config.EnvConfig;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.FileCallback;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.JsonCallback;
import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.ReceiveOrg;
import com.xuhao.android.im.sdk.bean.SendOrg;
import com.xuhao.android.im.sdk.bean.login.LoginMsgData;
import com.xuhao.android.im.sdk.bean.talking.TalkingConfirmData;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.sdk.bean.talking.TalkingReadData;
import com.xuhao.android.im.sdk.interfaces.OkIMReceiver;
import com.xuhao.android.im.socket.Header;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.manager.PopupNotifier;
import com.xuhao.android.imm.manager.NotificationHelper;
import com.xuhao.android.imm.http.ServerBean;
import com.xuhao.android.imm.receiver.NetworkChangeListener;
import com.xuhao.android.imm.receiver.NetworkReceiver;
import com.xuhao.android.imm.sdk.ChatListener;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.DriverChatActivity;
import com.xuhao.android.imm.sdk.OtherLocationCallback;
import com.xuhao.android.imm.sdk.PassengerChatActivity;
import com.xuhao.android.imm.sdk.ShareLocationMessageCallback;
import com.xuhao.android.imm.app.AppContext;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.ActivityUtils;
import com.xuhao.android.imm.utils.CommonUtils;
import com.xuhao.android.imm.utils.FileUtils;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements NetworkChangeListener so the NetworkReceiver registered in registerNetReceiver can
 * call back into onNetworkChange.
 */
public class ChatService extends Service implements NetworkChangeListener {

    private static final long SECONDS = 10000L;
    private final static String TAG = "ChatService";
    /**
     * Built in initCallback during onCreate, which runs before onBind, so it is set before
     * requestServerAddress first hands it to the HTTP request.
     */
    private JsonCallback<ServerBean> mRequestServerCallback;
    /**
     * Every use is null-checked, so chat events that reach this observer are dropped while it is
     * unset.
     */
    private ShareLocationMessageCallback mObserver;
    /**
     * Receives only location-sharing join, exit and position events; like mObserver it may be
     * null.
     */
    private OtherLocationCallback mShareLocationObserver;
    /**
     * Taken from the bind intent, then rewritten by showNotification with each incoming message's
     * sender, so it ends up describing the last sender.
     */
    private Conversation mConversation;
    private NetworkReceiver mNetworkRecevicer;
    /**
     * A non-empty value means an address has already been parsed; fetchData then skips the request
     * and onNetworkChange reconnects to it.
     */
    private String mIp;
    private int mPort;

    /**
     * Notified only when no chat activity is on top, from receiveCallback.
     */
    private List<ChatListener> mChatListeners = new ArrayList<>();
    /**
     * Posts the delayed address retries; onDestroy clears it so no retry runs after the service is
     * gone.
     */
    private Handler mReconnectHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        // The socket receiver must be installed before any connect so onConnected and the message
        // callbacks reach this service.
        setListener();
    }

    private void setListener() {
        OkIM.setReceiver(initReceiver());
        registerNetReceiver();
        initCallback();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The bind intent must carry extras holding a "conversation" parcelable; each new bind
        // replaces the stored conversation.
        mConversation = intent.getExtras().getParcelable("conversation");
        // The address request runs only on the first successful fetch; later binds find mIp set
        // and return early.
        fetchData();
        return new ChatBinder(this);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");

        // The network listener is removed before disconnecting so a connectivity change cannot
        // reconnect the socket after it is closed.
        unregisterNetReceiver();
        OkIM.disconnect();
        // Passing null removes every pending retry Runnable posted by reGetIMServerAddress.
        mReconnectHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


    /**********************************************************
     * ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 请求聊天服务器地址相关 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
     **********************************************************/

    private void fetchData() {
        try {
            // Once a server address has been stored, rebinding reuses the existing connection
            // instead of asking again.
            if (!TextUtils.isEmpty(mIp))
                return;
            requestServerAddress();
        } catch (Exception e) {
            Logger.error(TAG, getString(R.string.im_get_server_address_failed), e);
        }
    }

    private void requestServerAddress() {
        String userTel = UserSettings.getUserTel();
        String debug = null;
        // Environments 1, 2 and 3 send debug "0"; every other value of sEnvironment sends "1".
        switch (EnvConfig.sEnvironment) {
            case 1:
            case 2:
            case 3:
                debug = "0";
                break;
            default:
                debug = "1";
                break;
        }
        // The reply is delivered to mRequestServerCallback, whose onError schedules the next
        // attempt.
        PaxOk.get(UrlConfig.getServerConfigUrl()).
                params("userTel", userTel).params("debug", debug).execute(mRequestServerCallback);
    }

    private void registerNetReceiver() {
        mNetworkRecevicer = new NetworkReceiver();
        mNetworkRecevicer.addNetListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity broadcasts reach NetworkReceiver, which in turn calls onNetworkChange on
        // this service.
        registerReceiver(mNetworkRecevicer, filter);
    }

    private void unregisterNetReceiver() {
        // Skips unregistering when registration never happened, which would otherwise throw from
        // unregisterReceiver.
        if (mNetworkRecevicer != null) {
            mNetworkRecevicer.removeNetListener(this);
            unregisterReceiver(mNetworkRecevicer);
        }
    }

    private void initCallback() {
        mRequestServerCallback = new JsonCallback<ServerBean>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                Logger.error(TAG, getString(R.string.im_get_server_address_failed), e);
                // A failed HTTP request is retried after the 5 s delay, repeating until one
                // succeeds or the service is destroyed.
                reGetIMServerAddress();
            }

            @Override
            public void onSuccess(ServerBean bean, Call call, Response response) {
                if (bean != null) {
                    // Only code 0 with non-null data leads to a connect; other codes and null
                    // bodies are logged without a retry.
                    switch (bean.code) {
                        case 0:
                            if (bean.data != null) {
                                parseServerAddress(bean.data.server);
                            } else {
                                Logger.error(TAG, "data is null");
                            }
                            break;
                        default:
                            Logger.error(TAG, "response code:" + bean.code);
                            break;
                    }
                } else {
                    Logger.error(TAG, "response is null or empty");
                }
            }
        };
    }

    private void reGetIMServerAddress() {
        // Shared by HTTP errors and socket connection failures; each failure schedules exactly one
        // new address request.
        mReconnectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestServerAddress();
            }
        }, 5000L);
    }

    private void parseServerAddress(String serverAddress) {
        try {
            // For "host:9000" this gives mIp "host" and mPort 9000; a value without a colon throws
            // on address[1], which is caught and logged with no connect.
            String[] address = serverAddress.split(":");
            mIp = address[0];
            mPort = Integer.parseInt(address[1]);
            OkIM.connect(mIp, mPort);
        } catch (Exception e) {
            Logger.error(TAG, getString(R.string.im_parse_server_address_failed), e);
        }
    }

    /**********************************************************
     * ↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 登录聊天服务器返回相关的 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
     **********************************************************/

    private OkIMReceiver initReceiver() {
        return new OkIMReceiver() {
            // The list form is ignored; all processing goes through the single-message callback
            // below.
            @Override
            public void onTalkingMsgReceive(List<ReceiveOrg> list) {
            }

            @Override
            public void onTalkingMsgReceive(ReceiveOrg receiveOrg) {
                if (receiveOrg != null) {
                    Header header = receiveOrg.getHeader();
                    if (header != null) {
                        // The header's command id selects the handler, and the body is passed on
                        // as a raw JSON string.
                        processSocketResponse(header.getCmdId(), receiveOrg.getBody());
                    } else {
                        Logger.error(TAG, "socket header is null");
                    }
                } else {
                    Logger.error(TAG, "socket data is null");
                }

            }

            @Override
            public void onConnected(ConnectionInfo info, String action) {
                Logger.info(TAG, "socket connection succeeded");
                // Login is sent on every connect, including reconnects triggered by
                // onNetworkChange.
                sendLoginMsg();
            }

            @Override
            public void onDisconnected(ConnectionInfo info, String action, Exception e) {
                // A disconnect is only logged; reconnection comes from a network change or the
                // connection-failure path.
                Logger.error(TAG, "socket disconnected");
            }

            @Override
            public void onConnectionFailed(ConnectionInfo info, String action, Exception e) {
                Logger.error(TAG, "socket connection failed");
                // A failed connection fetches the address again after 5 s instead of retrying the
                // same host and port.
                reGetIMServerAddress();
            }
        };
    }

    private void sendLoginMsg() {
        // The login body is the user's phone, id, name and identity from UserSettings, serialized
        // to JSON under Command.LOGIN.
        LoginMsgData loginMsgData = new LoginMsgData(UserSettings.getUserTel(), UserSettings.getUserID(),
                UserSettings.getUserName(), UserSettings.getIdentity());
        SendOrg sendData = new SendOrg(getApplicationContext());
        sendData.setCmdCode(Command.LOGIN);
        sendData.setBody(GsonUtils.toJsonString(loginMsgData));
        OkIM.sendMsg(sendData);
    }

    private void processSocketResponse(int cmdId, String body) {
        // Command ids not listed here are ignored.
        switch (cmdId) {
            case Command.PULSE_ACK:
                OkIM.startFeed();
                break;
            case Command.LOGIN_SUCCESS:  //登录成功
                Logger.info(TAG, getString(R.string.im_login_successful));
                doLoginSuccess();
                break;
            case Command.LOGIN_FAIL:  //登录失败
                Logger.error(TAG, getString(R.string.im_login_failed));
                // A failed login is resent at once, with no delay, each time the server reports
                // failure.
                sendLoginMsg();
                break;

            case Command.LOGOUT_SUCCESS:  //退出登录成功
                Logger.info(TAG, getString(R.string.im_exit_successful));
                break;
            case Command.LOGOUT_FAIL: //退出登录失败
                Logger.error(TAG, getString(R.string.im_exit_failed));
                break;

            case Command.MSG_R_SUCCESS:  //发送消息成功
                // Both send results go through processSendAck; only the status written to the
                // stored message differs.
                processSendAck(body, MessageStatus.DEFAULT);
                break;
            case Command.MSG_R_FAIL:  //发送消息失败
                processSendAck(body, MessageStatus.FAILURE);
                break;

            case Command.MSG_N:  //接收对方消息
                processReceiveMsg(body, cmdId);
                break;
            case Command.MSG_N_READ:  //对方阅读了我发送的消息
                processReceiveReadMsg(body);
                break;

            case Command.SHARE_LOCATION_START: //开始共享地理位置
                processStartShareLocation(cmdId, body);
                break;
            case Command.SHARE_LOCATION_STOP: //停止共享地理位置
                processStopShareLocation(cmdId, body);
                break;
            case Command.SHARE_LOCATION_INFO: //地理位置信息
                processShareLocationInfo(cmdId, body);
                break;
            case Command.SHARE_LOCATION_SUCCESS: //向对方成功发送地理位置
                if (mObserver != null)
                    mObserver.onShareLocationSuccess();
                break;
            case Command.SHARE_LOCATION_FAILED: //向对方发送地理位置失败
                if (mObserver != null)
                    mObserver.onShareLocationFailed();
                break;

            // Notification and ad commands are handled like chat messages, but without the receipt
            // flag sent to the observer.
            case Command.NOTIFICATION:
            case Command.AD: //系统消息、任务超时提示
                processNotification(cmdId, body);
                break;
        }
    }

    //对方阅读了的消息返回
    private void processReceiveReadMsg(String body) {
        TalkingReadData talkingReadData = GsonUtils.parseJsonWithGson(body, TalkingReadData.class);
        // Marks as read every unread message in the scene up to the peer's read timestamp plus 10
        // * 1000; a timestamp of 1,000,000 covers messages up to 1,010,000.
        List<TalkingMsgData> talkingMsgDatas = OkIM.queryAllUnreadMsg(talkingReadData.getSceneId(), talkingReadData.getTimeStamp() + 10 * 1000);
        if (!CommonUtils.isEmpty2(talkingMsgDatas)) {
            for (TalkingMsgData data : talkingMsgDatas) {
                data.setMsgRead(Reader.READ);
            }
            // The whole batch is saved and then passed to the observer in one update.
            OkIM.saveMsgs(talkingMsgDatas);
            if (mObserver != null) {
                mObserver.updateMessage(talkingMsgDatas);
            }
        }
    }

    //登录成功，开始心跳
    private void doLoginSuccess() {
        // The heartbeat starts only after the server accepts the login, not when the socket
        // connects.
        OkIM.startPulse();
    }

    /**
     * 收到对方发来的位置信息
     */
    private void processShareLocationInfo(int cmdId, String body) {
        // Position updates go only to the location observer; they are neither stored nor shown as
        // notifications.
        TalkingMsgData talkingMsgData = GsonUtils.parseJsonWithGson(body, TalkingMsgData.class);
        talkingMsgData.setCmdId(cmdId);
        talkingMsgData.setMsgStatus(MessageStatus.DEFAULT);
        if (mShareLocationObserver != null) {
            mShareLocationObserver.onOtherLocationChanged(talkingMsgData);
        }
    }

    /**
     * 收到对方关闭共享位置的消息
     */
    private void processStopShareLocation(int cmdId, String body) {
        // The peer's exit is reported to both observers but shows no notification.
        TalkingMsgData talkingMsgData = GsonUtils.parseJsonWithGson(body, TalkingMsgData.class);
        talkingMsgData.setCmdId(cmdId);
        talkingMsgData.setMsgStatus(MessageStatus.DEFAULT);
        if (mObserver != null)
            mObserver.onOtherExitLocation(talkingMsgData);
        if (mShareLocationObserver != null) {
            mShareLocationObserver.onOtherExit(talkingMsgData);
        }
    }

    /**
     * 接收到共享位置进入的消息
     */
    private void processStartShareLocation(int cmdId, String body) {
        // A join shows a notification unless a chat screen is on top, then informs both observers.
        TalkingMsgData talkingMsgData = GsonUtils.parseJsonWithGson(body, TalkingMsgData.class);
        talkingMsgData.setCmdId(cmdId);
        talkingMsgData.setMsgStatus(MessageStatus.DEFAULT);
        showNotification(talkingMsgData);
        if (mObserver != null)
            mObserver.onOtherEnterLocation(talkingMsgData);
        if (mShareLocationObserver != null) {
            mShareLocationObserver.onOtherJoin(talkingMsgData);
        }
    }

    /**
     * 处理聊天接收消息
     */
    private void processReceiveMsg(String body, int cmdId) {
        TalkingMsgData talkingMsgData = GsonUtils.parseJsonWithGson(body, TalkingMsgData.class);
        if (talkingMsgData != null) {
            // The receipt goes out before local handling, carrying the message id and the current
            // time.
            receiveSuccessAck(talkingMsgData.getMsgId());
            // If the message is already stored, for example after a repeated delivery, the stored
            // copy is reused and updated rather than replaced.
            TalkingMsgData processMsg = OkIM.queryMsg(talkingMsgData.getMsgId());
            if (processMsg == null) {
                processMsg = talkingMsgData;
            }
            processMsg.setCmdId(cmdId);
            processMsg.setMsgStatus(MessageStatus.DEFAULT);
            // The true flag marks this as a peer chat message, unlike the false passed for
            // notifications.
            receiveCallback(processMsg, true);
            // type 2: voice message, download the audio file
            if (processMsg.getMsgType() == Message.VOICE) {
                // The audio is saved under a directory for the message's scene, and the request is
                // tagged with the generated file name.
                String localDir = FileUtils.getVoiceDir(processMsg.getSceneId());
                String localName = FileUtils.getVoiceName();
                String url = processMsg.getContent();
                // A final copy is needed so the anonymous download callback can reach the message.
                final TalkingMsgData download = processMsg;
                PaxOk.get(url).tag(localName)
                        .execute(new FileCallback(localDir, localName) {
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                Logger.error(TAG, e.getMessage(), e);
                            }

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                // On success the local path is attached and the message saved
                                // again so the observer can refresh it; errors are only logged and
                                // the message keeps no local path.
                                if (file != null) {
                                    try {
                                        download.setLocalPath(file.getAbsolutePath());
                                        OkIM.saveMsg(download);
                                        if (mObserver != null)
                                            mObserver.updateMessage(download);
                                    } catch (Exception e) {
                                        Logger.errorThrowable(TAG, e);
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void receiveCallback(TalkingMsgData msgData, boolean sendReceipt) {
        // The observer is told first, then the message is stored and a notification considered;
        // unread counting and listener callbacks happen only when no chat activity is on top.
        if (mObserver != null)
            mObserver.insertMessage(msgData, sendReceipt);
        OkIM.saveMsg(msgData);
        showNotification(msgData);
        if (!isShowChat()) {
            TalkingCountData countData = null;
            // A scene with no stored count starts at 0, so its first message makes the count 1; an
            // empty scene id leaves countData null for the listeners.
            if (!TextUtils.isEmpty(msgData.getSceneId())) {
                countData = OkIM.queryCount(msgData.getSceneId());
                if (countData == null) {
                    countData = new TalkingCountData(msgData.getSceneId(), 0);
                }
                countData.setUnread(countData.getUnread() + 1);
                OkIM.saveCount(countData);
            }
            if (!mChatListeners.isEmpty()) {
                for (ChatListener chatListener : mChatListeners) {
                    chatListener.onReceive(msgData, countData);
                }
            }
        }
    }

    private void showNotification(TalkingMsgData msgData) {
        // The shared conversation is pointed at the sender even when a chat screen is on top and
        // no notification is shown.
        mConversation.setSceneType(msgData.getSceneType());
        mConversation.setSceneId(msgData.getSceneId());
        mConversation.setDisable(false);
        mConversation.setToTel(msgData.getFromTel());
        mConversation.setToVirtualPhone(msgData.getVirtualPhone());
        mConversation.setDriverName(msgData.getDriverName());
        mConversation.setToUID(msgData.getFromUID());
        if (!isShowChat()) {
            // In the foreground the message goes through NotificationHelper; otherwise a popup is
            // shown through PopupNotifier.
            if (ActivityUtils.isAppForeground(AppContext.getInstance().getContext())) {
                NotificationHelper.getInstance().showNotification(getApplicationContext(), mConversation, msgData);
            } else {
                PopupNotifier.showPopup(AppContext.getInstance().getContext(), mConversation, msgData);
            }
        }
    }

    private boolean isShowChat() {
        // True when either the driver or the passenger chat activity is at the top of the stack.
        return ActivityUtils.isActivityTop(getApplicationContext(), DriverChatActivity.class) || ActivityUtils.isActivityTop(getApplicationContext(), PassengerChatActivity.class);
    }

    private void receiveSuccessAck(String msgId) {
        // The acknowledgement carries the received message id and this device's current time.
        TalkingConfirmData confirmData = new TalkingConfirmData(msgId, System.currentTimeMillis());
        SendOrg sendData = new SendOrg(getApplicationContext());
        sendData.setCmdCode(Command.MSG_N_SUCCESS);
        sendData.setBody(GsonUtils.toJsonString(confirmData));
        OkIM.sendMsg(sendData);
    }

    private void processNotification(int cmdId, String body) {
        TalkingMsgData talkingMsgData = GsonUtils.parseJsonWithGson(body, TalkingMsgData.class);
        if (talkingMsgData != null) {
            talkingMsgData.setCmdId(cmdId);
            talkingMsgData.setMsgStatus(MessageStatus.DEFAULT);
            receiveCallback(talkingMsgData, false);
        }
    }

    private void processSendAck(String body, int status) {
        // Acknowledgements with no body, an empty id or an id that is not stored locally are
        // ignored.
        TalkingConfirmData data = GsonUtils.parseJsonWithGson(body, TalkingConfirmData.class);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getMsgId())) {
                TalkingMsgData ack = OkIM.queryMsg(data.getMsgId());
                if (ack != null) {
                    // The status and the server's timestamp are applied to a clone of the queried
                    // message, which is sent to the observer and then written back with updateMsg.
                    ack = ack.clone();
                    ack.setMsgStatus(status);
                    ack.setTimeStamp(data.getTimeStamp());
                    if (mObserver != null)
                        mObserver.updateMessage(ack);
                    OkIM.updateMsg(ack);
                }
            }
        }
    }

    /**
     * Replaces the single chat observer; passing null stops delivery of chat updates.
     */
    protected void setObserver(ShareLocationMessageCallback observer) {
        this.mObserver = observer;
    }

    /**
     * Replaces the single location observer; passing null stops delivery of location events.
     */
    protected void setLocationObserver(OtherLocationCallback alwaysShareLocationObserver) {
        this.mShareLocationObserver = alwaysShareLocationObserver;
    }

    //监听器
    public void addChatListener(ChatListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice per message.
        if (mChatListeners != null) {
            mChatListeners.add(listener);
        }
    }

    public void removeListener(ChatListener listener) {
        if (mChatListeners != null) {
            // ArrayList.remove(Object) drops only the first matching entry.
            mChatListeners.remove(listener);
        }
    }

    public void clearListener() {
        if (mChatListeners != null) {
            mChatListeners.clear();
        }
    }

    /**
     * Returns the live list, so changes made through it affect who receives later messages.
     */
    public List<ChatListener> getChatListeners() {
        return mChatListeners;
    }

    @Override
    public void onNetworkChange(boolean isNetworkConnect) {
        // Only a restored connection triggers a reconnect, and only after an address is known;
        // losing the network is ignored here.
        if (isNetworkConnect) {
            if (!TextUtils.isEmpty(mIp)) {
                OkIM.connect(mIp, mPort);
            }
        }
    }
}
