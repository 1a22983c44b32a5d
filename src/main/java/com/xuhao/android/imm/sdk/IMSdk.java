/*
 * Static entry point that wires the chat SDK into an app, and init must run before the other
 * calls. init keeps the Application, creates the single ChatConnection, starts location updates
 * and stores the hosts, storage path, debug flags and mode. login saves the user, sets up OkIM for
 * the user's identity, adds the caller's ShareLocationProvider to the ChatConnection and binds
 * ChatService with the conversation. Once the service is bound, the connection registers itself on
 * the ChatBinder and passes every callback on to its listeners. release undoes this by clearing
 * the listeners, unbinding and stopping the service.
 */
package com.xuhao.android.imm.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xuhao.android.im.log.LogConfig;
import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.app.AppContext;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.listener.TalkingCountListener;
import com.xuhao.android.imm.manager.ActivityStack;
import com.xuhao.android.imm.manager.UnreadCountManager;
import com.xuhao.android.imm.service.ChatBinder;
import com.xuhao.android.imm.service.ChatService;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.FileUtils;
import com.xuhao.android.imm.utils.LocationHelper;
import com.xuhao.android.imm.utils.UserSettings;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.LibConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * I，M通讯项目调用网络，地图，聊天等sdk统一入口
 *
 */
public class IMSdk {
    /**
     * Set only by init; bindChatService, unbindChatService and openChatActivity all depend on it,
     * and openChatActivity refuses to launch while it is null.
     */
    private static Application application;
    /**
     * Created once per init call, so calling init again replaces the connection together with
     * every listener added to it.
     */
    private static ChatConnection chatConnection;

    /**
     * 初始化IMSdk
     *
     * @param application         应用程序的Application
     * @param isDebug             是否开启打印模式
     * @param storagePath         sd卡存储路径
     */
    public static void init(Application application, String storagePath,String imHost,String fileUploadHost, boolean isDebug, int mode) {
        IMSdk.application = application;
        chatConnection = new ChatConnection();
        UserSettings.init(application);
        AppContext.getInstance().setContext(application);
        // Location updates start at init time, before any user has logged in.
        LocationHelper.getInstance(application).startLocation();
        setHosts(imHost,fileUploadHost);
        initStoragePath(storagePath);
        // LogConfig.isDebug set here is later passed to OkIM.init by login, so the debug setting
        // for OkIM depends on init having run first.
        setDebugMode(isDebug);
        LibConfig.mode = mode;

    }

    /**
     * 初始化设置本地路径
     * @param fileDir 存储目录，为空时使用默认路径
     */
    public static void initStoragePath(String fileDir) {
        // A null or empty directory falls back to the external storage path.
        if (TextUtils.isEmpty(fileDir)){
            fileDir = FileUtils.getExternalStoragePath();
        }
        // Example: "/sdcard/im" becomes "/sdcard/im/" followed by SQIM_DIR, while "/sdcard/im/" is
        // used as is, so the separator is never doubled.
        if (!fileDir.endsWith(File.separator)){
            fileDir = fileDir+File.separator;
        }
        fileDir = fileDir+FileUtils.SQIM_DIR;
        UserSettings.setFileCacheDir(fileDir);
    }

    /**
     * 设置调试模式
     */
    private static void setDebugMode(boolean isDebug) {
        LibConfig.isDebug = isDebug;
        LogConfig.isDebug = isDebug;
    }

    private static void setHosts(String imHost, String fileHost) {
        // Both hosts are required: if either one is empty, an error is logged and neither host is
        // stored.
        if (TextUtils.isEmpty(imHost)){
            Logger.error("IM host cannot be null or empty");
            return;
        }
        if (TextUtils.isEmpty(fileHost)){
            Logger.error("File upload host cannot be null or empty");
            return;
        }
        UserSettings.setImHost(imHost);
        UserSettings.setFileUploadHost(fileHost);
    }

    /**
     * 登陆操作
     *
     * @param userBean  登录的用户信息
     * @param locationProvider 用户位置提供者
     */
    public static void login(UserBean userBean, Conversation conversation, ShareLocationProvider locationProvider) {
        try {
            // With a null user or conversation, nothing is saved, initialized or bound.
            if (userBean == null || conversation == null) {
                Logger.error("UserInfo cannot be null.");
                return;
            }
            saveUserInfo(userBean);
            // The driver flag decides how OkIM is set up; the identity stored just above also
            // decides which chat screen openChatActivity opens.
            boolean isDriverIdentity = (userBean.getIdentity() == Identity.DRIVER);
            OkIM.init(application, LogConfig.isDebug, isDriverIdentity,
                    UrlConfig.getHost(), UrlConfig.getApiRoot());
            // Without init the connection is null, so no listener is added and no service is
            // bound.
            if (chatConnection != null) {
                // Listeners are not de-duplicated, so two logins without a release register the
                // provider twice and it receives each message twice; a null provider is accepted
                // and skipped when callbacks are dispatched.
                chatConnection.addListener(locationProvider);
                bindChatService(conversation, chatConnection);
            } else {
                Logger.error("Please init first");
            }
        } catch (Exception e) {
            // Any exception in the sequence is only logged, so the caller gets no signal that
            // login failed.
            Logger.errorThrowable(e.getMessage(), e);
        }
    }

    //开启服务
    public static void bindChatService(Conversation conversation, ServiceConnection serviceConnection) {
        try {
            if (serviceConnection == null || conversation == null) {
                Logger.error("Please init first");
                return;
            }
            Bundle bundle = new Bundle();
            // The conversation travels as a Parcelable under the key "conversation", the same key
            // openChatActivity uses for the chat screen.
            bundle.putParcelable("conversation", conversation);
            Intent intent = new Intent(application, ChatService.class);
            intent.putExtras(bundle);
            // BIND_AUTO_CREATE creates the service if it is not running, and onServiceConnected of
            // the given connection is called once the binding is made.
            application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.errorThrowable(e.getMessage(), e);
        }
    }

    private static void saveUserInfo(UserBean userBean) {
        // A driver without a nickname saves nothing at all, not even the phone, id or identity,
        // yet login continues; other identities are saved even with a null nickname.
        if ((userBean.getIdentity() == Identity.DRIVER && userBean.getNickName() == null)) {
            Logger.error("Attribute \"nickName\" cannot be null," +
                    "use the setUserName() method to assign a value");
        } else {
            UserSettings.setUserName(userBean.getNickName());
            UserSettings.setUserTel(userBean.getUserTel());
            UserSettings.setUserID(userBean.getUserId());
            UserSettings.setIdentity(userBean.getIdentity());
        }
    }


    /**
     * 清除监听并解绑服务
     */
    public static void release() {
        try {
            if (chatConnection != null) {
                // Listeners are cleared before unbinding, so none of them receives further
                // callbacks.
                chatConnection.clearListener();
                unbindChatService(chatConnection);
            }
        } catch (Exception e) {
            Logger.errorThrowable(e.getMessage(), e);
        }
    }

    /**
     * 解绑服务和停止服务
     */
    public static void unbindChatService(ServiceConnection serviceConnection) {
        try {
            if (application != null && serviceConnection != null) {
                // Unbinding alone would leave a started service running, so stopService follows.
                application.unbindService(serviceConnection);
                Intent intent = new Intent(application, ChatService.class);
                application.stopService(intent);
            }
        } catch (Exception e) {
            // Android throws when unbinding a connection that is not bound, for example when
            // release runs twice; such errors end up logged here.
            Logger.errorThrowable(e.getMessage(), e);
        }
    }

    /**
     * 直接开启聊天界面，可用于通知过来直接开启，必须在init方法执行后调用
     * @param context            开启的activity context
     */
    public static void openChatActivity(Context context, @NonNull Conversation conversation,
                                        boolean finishCurrent) {
        try {
            if (application == null) {
                Logger.error("please init first");
                return;
            }
            // The screen is chosen from the identity stored by saveUserInfo during login, not from
            // the conversation.
            Class clazz = (UserSettings.getIdentity() == Identity.DRIVER) ? DriverChatActivity.class : PassengerChatActivity.class;
            Bundle bundle = new Bundle();
            bundle.putParcelable("conversation", conversation);
            ActivityLauncher.launch(context, clazz, finishCurrent, bundle);
        } catch (Exception e) {
            Logger.errorThrowable(e.getMessage(), e);
        }
    }


    /**
     * 关闭所有界面 【仅限做退出操作】
     */
    public static void stop() {
        // Finishes every activity tracked by ActivityStack; the service binding is left to
        // release.
        ActivityStack.getInstance().finishAll();
    }
    /**
     * 获取聊天未读总数
     */
    public static void registerListener(String account, TalkingCountListener listener) {
        // Passes the account and listener straight to UnreadCountManager.loadUnreadCount; nothing
        // is stored here.
        UnreadCountManager.getInstance().loadUnreadCount(account, listener);
    }
    /**
     * 聊天服务连接类，将服务的回调分发给已添加的监听
     */
    public static class ChatConnection implements ServiceConnection, ShareLocationProvider {
        /**
         * Keeps listeners in the order they were added; add and clear lock on this list, and it is
         * never reassigned, so the null checks in the methods below always pass.
         */
        private List<ShareLocationProvider> mChatListeners = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a ChatBinder is accepted; with any other binder the connection never registers
            // and receives nothing.
            if (service instanceof ChatBinder) {
                ChatBinder chatBinder = (ChatBinder) service;
                //绑定监听
                chatBinder.addListener(this);
            }
        }

        /**
         * Nothing happens on disconnect, and the listeners stay registered.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onReceive(TalkingMsgData talkingMsgData, TalkingCountData talkingCountData) {
            // Forwards each message and count to every non-null listener, in the order they were
            // added.
            if (mChatListeners != null && mChatListeners.isEmpty() == false) {
                Iterator<ShareLocationProvider> iterator = mChatListeners.iterator();
                while (iterator.hasNext()) {
                    ShareLocationProvider listener = iterator.next();
                    if (listener != null) {
                        //通知最新消息
                        listener.onReceive(talkingMsgData, talkingCountData);
                    }
                }
            }
        }

        @Override
        public LocationInfo provideLocation() {
            // Only the first non-null listener is asked; its result, null included, is returned
            // and later listeners are never consulted. With no listeners the result is null.
            if (mChatListeners != null && mChatListeners.isEmpty() == false) {
                Iterator<ShareLocationProvider> iterator = mChatListeners.iterator();
                while (iterator.hasNext()) {
                    ShareLocationProvider listener = iterator.next();
                    if (listener != null) {
                        return listener.provideLocation();
                    }
                }
            }
            return null;
        }

        @Override
        public void onDestory() {
            // Forwards the destroy callback to every non-null listener; the list itself is left
            // unchanged.
            if (mChatListeners != null && mChatListeners.isEmpty() == false) {
                Iterator<ShareLocationProvider> iterator = mChatListeners.iterator();
                while (iterator.hasNext()) {
                    ShareLocationProvider listener = iterator.next();
                    if (listener != null) {
                        listener.onDestory();
                    }
                }
            }
        }
        /**
         * Accepts null and duplicate listeners.
         */
        public void addListener(ShareLocationProvider listener) {
            if (mChatListeners != null) {
                synchronized (mChatListeners) {
                    mChatListeners.add(listener);
                }
            }
        }

        public void clearListener() {
            if (mChatListeners != null) {
                synchronized (mChatListeners) {
                    mChatListeners.clear();
                }
            }
        }

    }
}
