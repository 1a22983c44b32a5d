/*
 * Drives one chat screen: it loads and sends the conversation's messages, records voice notes and
 * runs live location sharing, passing every result to the view. onResume binds the chat service,
 * and the connection registers this presenter as an observer, so the service side can call back
 * into it. Outgoing messages are inserted into the view first and then updated with the status
 * that comes back from the upload or send. While sharing is on, a background thread reads the
 * shared fields isShareLocation and mChatBinder and sends the own location every 40 seconds.
 * onDestroy undoes the setup in a fixed order: it stops sharing, releases the recorder, detaches
 * the binder, resets the unread count and unbinds.
 */
package com.xuhao.android.imm.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.FileCallback;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.net.JsonCallback;
import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.SendOrg;
import com.xuhao.android.im.sdk.bean.http.UploadData;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.sdk.bean.talking.TalkingReadData;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.http.HistoryBean;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.listener.QuickWordOperationListener;
import com.xuhao.android.imm.manager.UserCache;
import com.xuhao.android.imm.message.MapMsgBuilder;
import com.xuhao.android.imm.message.ShareLocationBuilder;
import com.xuhao.android.imm.message.TextMsgBuilder;
import com.xuhao.android.imm.message.VoiceMsgBuilder;
import com.xuhao.android.imm.player.AudioPlayRecordManager;
import com.xuhao.android.imm.quickword.QuickWordRepository;
import com.xuhao.android.imm.quickword.callback.QuickWordCallback;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.ShareLocationActivity;
import com.xuhao.android.imm.sdk.ShareLocationProvider;
import com.xuhao.android.imm.service.IChatBinder;
import com.xuhao.android.imm.url.UrlConfig;
import com.xuhao.android.imm.utils.CommonUtils;
import com.xuhao.android.imm.utils.FileUtils;
import com.xuhao.android.imm.utils.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Most actions return early when mView or its conversation is null, so calls made after the view
 * has gone are ignored rather than failing.
 */
public class ChatPresenter extends AbsPresenter<ChatContract.ChatView> implements ChatContract.ChatActions {

    /**
     * Set from the history response (orderStatus "1") or from a disabled panel in the view. While
     * it is true, both sendTextMessage variants send nothing.
     */
    private boolean mOrderFinished;

    /**
     * Written on the main thread and read by the location sender thread, so it is volatile.
     * Setting it to false ends that thread's loop once the current 40-second sleep is over.
     */
    private volatile boolean isShareLocation;

    /**
     * The last start or stop location message that was built. onShareLocationSuccess saves and
     * inserts it, so sendLocationEnterMessage must have set it before the success callback
     * arrives.
     */
    private TalkingMsgData mLocationMessage;

    /**
     * Set when the service connects and cleared in onDestroy. sendLocationEnterMessage and the
     * sender thread read its listeners to get a location provider.
     */
    private IChatBinder mChatBinder;

    /**
     * Given to IMSdk.bindChatService in onResume. On connect the raw IBinder is cast to
     * IChatBinder and this presenter is registered on it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mChatBinder = (IChatBinder) binder;
            mChatBinder.registerObserver(ChatPresenter.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mChatBinder.unregisterObserver();
        }
    };

    /**
     * Wall-clock time at which startRecord began recording; stopRecord subtracts it to get the
     * recording length.
     */
    private long mStartRecordTime;
    /**
     * Application context taken in onCreate. The recorder and the background sender thread use it
     * instead of the view's context.
     */
    private Context mContext;

    public ChatPresenter(@NonNull ChatContract.ChatView view) {
        super(view);
    }

    /**
     * The recorder singleton is initialised with the application context before the record
     * listener is attached.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getContext().getApplicationContext();
        AudioPlayRecordManager.getInstance().init(mContext);
        AudioPlayRecordManager.getInstance().addRecordListener(mRecordStateListener);
    }

    /**
     * Binds on every resume, keyed by the view's current conversation.
     */
    @Override
    public void onResume() {
        super.onResume();
        IMSdk.bindChatService(mView.getConversation(), mServiceConnection);
    }

    /**
     * Sharing is stopped first, while mView and the connection still exist, so the stop message
     * can still be sent.
     */
    @Override
    public void onDestroy() {
        if(isShareLocation) sendLocationExitMessage();
        AudioPlayRecordManager.getInstance().removeRecordListener(mRecordStateListener);
        AudioPlayRecordManager.getInstance().release();
        if (mChatBinder != null) {
            mChatBinder.onDestory();
            mChatBinder.unregisterObserver();
            mChatBinder = null;
        }
        if(mView != null){
            // Leaving the screen marks the scene as fully read: its stored count gets unread 0.
            // queryCount returns null when the scene has no stored count, and then nothing is
            // saved.
            TalkingCountData countData = OkIM.queryCount(mView.getConversation().getSceneId());
            if(countData != null){
                countData.setUnread(0);
                OkIM.saveCount(countData);
            }
        }

        if (mView != null) {
            IMSdk.unbindChatService(mServiceConnection);
        }
        super.onDestroy();
    }

    /**
     * Request 10087 with RESULT_OK carries a LocationInfo under the UrlConfig.mapLocationDir key,
     * which is sent as a map message. Request 10088 is the code onShareLocationSuccess uses to
     * launch ShareLocationActivity; any result other than 12087 ends sharing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10087:
                switch(resultCode){
                    case Activity.RESULT_OK:
                        Bundle extras = data.getExtras();
                        if(extras != null){
                            LocationInfo info = extras.getParcelable(UrlConfig.mapLocationDir);
                            sendMapMessage(info);
                        }
                        break;
                }
                break;
            case 10088:
                switch (resultCode){
                    case 12087:
                        break;
                    default:
                        sendLocationExitMessage();
                        break;
                }
                break;
        }
    }

    /**
     * First sends a read receipt for the peer's last stored message. With a network it asks the
     * server for offline messages since timestamp; without one it reads up to 20 local messages
     * for the scene.
     */
    public void loadHistoryMessages(long timestamp) {
        if (mView != null) {
            Conversation conversation = mView.getConversation();
            if (conversation == null) return;
            List<TalkingMsgData> peerLastMsgs = OkIM.queryLastMsgByUserId(conversation.getSceneId(), conversation.getToUID());
            if(!CommonUtils.isEmpty2(peerLastMsgs)){
                // Takes the last element of the returned list as the message to acknowledge.
                TalkingMsgData msgData = peerLastMsgs.get(peerLastMsgs.size() - 1);
                sendReadReceipt(msgData);
            }
            if (NetworkUtils.isNetworkConnected(getContext())) {
                try {
                    PaxOk.get(UrlConfig.getOfflineMessageUrl())
                            .params("orderNo", mView.getConversation().getSceneId())
                            .params("timestamp", String.valueOf(timestamp))
                            .params("userId", UserSettings.getUserID())
                            .execute(mRequestMessageHistoryCallback);
                } catch (Exception e) {
                    // An exception thrown while building or executing the request ends the refresh
                    // with an error state.
                    Logger.errorThrowable(e.getMessage(), e);
                    mView.onRefreshError();
                }
            } else {
                // Offline: read the history from the local store
                if (timestamp == 0) timestamp = System.currentTimeMillis();
                List<TalkingMsgData> msgDatas = OkIM.queryAllMsg(mView.getConversation().getSceneId(),
                        timestamp, 20);
                if (!CommonUtils.isEmpty2(msgDatas)) {
                    updateMessages(msgDatas);
                }
                mView.onRefreshComplete();
            }
        }
    }

    /**
     * Handles the offline-message request. Success goes to handleHistory; on failure the error is
     * logged and the view's refresh ends with an error.
     */
    private JsonCallback<HistoryBean> mRequestMessageHistoryCallback = new JsonCallback<HistoryBean>() {
        @Override
        public void onSuccess(HistoryBean historyBean, Call call, Response response) {
            handleHistory(historyBean, call, response);
        }

        @Override
        public void onError(Call call, Response response, Exception exception) {
            super.onError(call, response, exception);
            Logger.error(getString(R.string.im_request_history_failed));
            if (mView != null) {
                mView.onRefreshError();
            }
        }

        // Messages are saved locally before the view is updated, and each voice message then has
        // its audio downloaded. Example: orderStatus "0" with an enabled panel leaves
        // mOrderFinished false, so setPanelEnable(true) is called. A null historyBean keeps the
        // previous mOrderFinished value.
        public void handleHistory(HistoryBean historyBean, Call call, Response response) {
            if (historyBean != null) {
                if (historyBean.code == 0 && !CommonUtils.isEmpty2(historyBean.data)) {
                    OkIM.saveMsgs(historyBean.data);
                    updateMessages(historyBean.data);
                    // Voice messages need their audio file downloaded
                    for (TalkingMsgData data : historyBean.data) {
                        if (null != data && data.getMsgType() == Message.VOICE) {
                            fetchData(data);
                        }
                    }
                }
                // orderStatus is read even when code is non-zero or data is empty.
                mOrderFinished = "1".equals(historyBean.orderStatus);
            }
            if (mView != null) {
                // A panel the view already reports as disabled forces the finished state, so it is
                // never switched back on here.
                if (mView.isPanelDisable()) mOrderFinished = true;
                mView.setPanelEnable(!mOrderFinished);
                mView.onRefreshComplete();
            }
        }
    };

    /**
     * Removes the peer's phone from the sharer set. The share tips are hidden only once no sharer
     * is left.
     */
    @Override
    public void onOtherExitLocation(TalkingMsgData msgData) {
        UserCache.getInstance().removeSharerTel(msgData.getFromTel());
        if(mView != null && UserCache.getInstance().getSharerCount() == 0){
            mView.hideShareTips();
        }
    }

    /**
     * Only the first sharer causes the enter message to be stored and inserted and the tips to be
     * shown, but every sharer's phone is added. Example: two peers enter in turn; the first
     * inserts the message and the count becomes 1, the second only raises the count to 2.
     */
    @Override
    public void onOtherEnterLocation(TalkingMsgData msgData) {
        if(mView != null) {
            if(UserCache.getInstance().getSharerCount() == 0) {
                OkIM.saveMsg(msgData);
                insertMessage(msgData, false);
                UserBean user = new UserBean(msgData.getFromTel(), msgData.getFromUID(), null, msgData.getIdentity());
                UserCache.getInstance().setUser(user);
                mView.showShareTips();
            }
            UserCache.getInstance().addSharerTel(msgData.getFromTel());
        }
    }

    @Override
    public void onShareLocationFailed() {
        // Clears the pending start message that sendLocationEnterMessage built.
        showToast(R.string.im_enter_location_failed);
        mLocationMessage = null;
    }

    /**
     * After the optional insert, starts the periodic sender when none is running and then opens
     * ShareLocationActivity. Its result comes back to onActivityResult under request code 10088.
     */
    @Override
    public void onShareLocationSuccess() {
        if(mView != null) {
            // The enter message is inserted and the tip shown only when no user is sharing yet.
            // After that the own phone is added to the sharer set, so later successes only add the
            // phone again.
            if(UserCache.getInstance().getSharerCount() == 0) {
                OkIM.saveMsg(mLocationMessage);
                insertMessage(mLocationMessage, false);
                UserBean user = new UserBean(mLocationMessage.getFromTel(), mLocationMessage.getFromUID(), null, mLocationMessage.getIdentity());
                UserCache.getInstance().setUser(user);
                mView.showShareTips();
            }
            final Conversation conversation = mView.getConversation();
            if(conversation != null){
                UserCache.getInstance().addSharerTel(UserSettings.getUserTel());
                // The check-and-set of isShareLocation lets only one sender thread start per
                // sharing session. sendLocationExitMessage resets the flag, so a later success can
                // start a new thread.
                if(!isShareLocation) {
                    isShareLocation = true;
                    // Send the own location periodically while sharing is active
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (isShareLocation){
                                    // This runs on the background thread and reads mChatBinder
                                    // once per round. The binder is set on service connect and cleared
                                    // in onDestroy.
                                    IChatBinder binder = mChatBinder;
                                    // Only the first provider is asked for a location each round.
                                    List<ShareLocationProvider> listeners = binder == null ? null : (List) binder.getListeners();
                                    if(!CommonUtils.isEmpty2(listeners)) {
                                        LocationInfo location = listeners.get(0).provideLocation();
                                        // A round is skipped when no location is available or the
                                        // IM socket is not connected, and the thread still sleeps
                                        // afterwards.
                                        if(location != null && OkIM.isConnected()){
                                            TalkingMsgData shareData = new ShareLocationBuilder.ShareLocationInfoBuilder(conversation)
                                                    .withLon(location.getLongitude())
                                                    .withLat(location.getLatitude())
                                                    .build();
                                            // Uses mContext rather than getContext(), because this
                                            // thread can keep running after the screen is gone.
                                            SendOrg org = new SendOrg(mContext);
                                            org.setCmdCode(Command.SHARE_LOCATION_INFO);
                                            org.setBody(GsonUtils.toJsonString(shareData));
                                            OkIM.sendMsg(org);
                                        }
                                    }
                                    // Sleeps after every round, with or without a provider.
                                    Thread.sleep(40 * 1000);
                                }
                            } catch (InterruptedException e) {
                                // An interrupt during the sleep raises the exception, which leaves
                                // the while loop and ends the thread.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            // ShareLocationActivity gets the conversation under the key "conversation".
            Bundle bundle = new Bundle();
            bundle.putParcelable("conversation", mView.getConversation());
            ActivityLauncher.startActivityForResult(getContext(), ShareLocationActivity.class, false, bundle,
                    10088);
        }
    }

    /**
     * The flag is cleared before any other check, so the sender thread stops even when the view,
     * the conversation or the connection is missing. The stop message is sent only while
     * connected, and it is built with fixed coordinates.
     */
    public void sendLocationExitMessage() {
        this.isShareLocation = false;
        if(mView != null){
            Conversation conversation = mView.getConversation();
            if(conversation != null) {
                UserCache.getInstance().removeSharerTel(UserSettings.getUserTel());
                // The tips are hidden only when removing the own phone leaves the sharer set
                // empty.
                if(UserCache.getInstance().getSharerCount() == 0){
                    mView.hideShareTips();
                }
                if(OkIM.isConnected()) {
                    mLocationMessage = new ShareLocationBuilder.ShareLocationStopBuilder(conversation)
                            .withLon(116.438827)
                            .withLat(39.926321)
                            .build();
                    SendOrg org = new SendOrg(getContext());
                    org.setCmdCode(Command.SHARE_LOCATION_STOP);
                    org.setBody(GsonUtils.toJsonString(mLocationMessage));
                    OkIM.sendMsg(org);
                }
            }
        }
    }

    /**
     * Builds a start message from the first provider's location, keeps it in mLocationMessage for
     * onShareLocationSuccess, and sends it as SHARE_LOCATION_START. Nothing is sent when there is
     * no provider or the location is null.
     */
    public void sendLocationEnterMessage(){
        if(mView != null){
            Conversation conversation = mView.getConversation();
            if(conversation == null) return;
            if(OkIM.isConnected()) {
                List<ShareLocationProvider> listeners = (List) mChatBinder.getListeners();
                if(!CommonUtils.isEmpty2(listeners)){
                    LocationInfo info = listeners.get(0).provideLocation();
                    if(info != null){
                        mLocationMessage = new ShareLocationBuilder.ShareLocationStartBuilder(conversation)
                                .withLon(info.getLongitude())
                                .withLat(info.getLatitude())
                                .build();
                        SendOrg org = new SendOrg(getContext());
                        org.setCmdCode(Command.SHARE_LOCATION_START);
                        org.setBody(GsonUtils.toJsonString(mLocationMessage));
                        OkIM.sendMsg(org);
                    }
                }
            } else {
                // When not connected, a short toast is shown instead of sending.
                Toast.makeText(getContext(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The map message is shown in the view at once and then its local file is uploaded. The upload
     * result decides the final status, which is written both to the local store and to the view.
     */
    public void sendMapMessage(LocationInfo info) {
        if(mView == null) return;
        Conversation conversation = mView.getConversation();
        if(conversation == null || info == null) return;
        final TalkingMsgData message = new MapMsgBuilder(conversation)
                .withAddress(info.getAddress()).withSAddress(info.getsAddress())
                .withLon(info.getLongitude()).withLat(info.getLatitude())
                .withLocalPath(info.getPath())
                .build();
        insertMessage(message, false);
        OkIM.sendFileMessage(UrlConfig.getImUploadUrl(), message, new JsonCallback<UploadData>() {
            @Override
            public void onSuccess(UploadData data, Call call, Response response) {
                handleUploadResult(data, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                Logger.error("ChatPresenter", exception.getMessage(), exception);
                // The FAILURE status is set on message.clone(), not on the captured message, and
                // that clone is what gets stored and shown.
                TalkingMsgData newMsgData = message.clone();
                newMsgData.setMsgStatus(MessageStatus.FAILURE);
                OkIM.updateMsg(newMsgData);
                updateMessage(newMsgData);
                // Only voice and map messages get a toast; other types are only marked as failed.
                switch (newMsgData.getMsgType()){
                    case Message.VOICE:
                        showToast(R.string.im_upload_voice_failed);
                        break;
                    case Message.MAP:
                        showToast(R.string.im_upload_location_failed);
                        break;
                }
            }

            public void handleUploadResult(UploadData data, Call call, Response response) {
                // A null response is only logged, so the message keeps the status it was inserted
                // with.
                if (data == null) {
                    Logger.error("ChatPresenter", "response is null");
                } else {
                    TalkingMsgData newMsgData = message.clone();
                    // Code 0 means success, and the status becomes DEFAULT. Any other code marks
                    // the message FAILURE and shows the toast for its type.
                    if (data.code == 0) {
                        newMsgData.setMsgStatus(MessageStatus.DEFAULT);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                    } else {
                        newMsgData.setMsgStatus(MessageStatus.FAILURE);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                        switch (newMsgData.getMsgType()) {
                            case Message.VOICE:
                                showToast(R.string.im_upload_voice_failed);
                                break;
                            case Message.MAP:
                                showToast(R.string.im_upload_location_failed);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Same insert-then-upload flow as sendMapMessage. duration is the whole-second string that
     * stopRecord passes in.
     */
    public void sendVoiceMessage(String localPath, String duration) {
        if(mView == null) return;
        Conversation conversation = mView.getConversation();
        if(conversation == null) return;
        final TalkingMsgData message = new VoiceMsgBuilder(conversation)
                .withDuration(duration)
                .withLocalPath(localPath)
                .build();
        insertMessage(message, false);
        OkIM.sendFileMessage(UrlConfig.getImUploadUrl(), message, new JsonCallback<UploadData>() {
            @Override
            public void onSuccess(UploadData data, Call call, Response response) {
                handleUploadResult(data, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                Logger.error("ChatPresenter", exception.getMessage(), exception);
                TalkingMsgData newMsgData = message.clone();
                newMsgData.setMsgStatus(MessageStatus.FAILURE);
                OkIM.updateMsg(newMsgData);
                updateMessage(newMsgData);
                switch (newMsgData.getMsgType()){
                    case Message.VOICE:
                        showToast(R.string.im_upload_voice_failed);
                        break;
                    case Message.MAP:
                        showToast(R.string.im_upload_location_failed);
                        break;
                }
            }

            public void handleUploadResult(UploadData data, Call call, Response response) {
                if (data == null) {
                    Logger.error("ChatPresenter", "response is null");
                } else {
                    TalkingMsgData newMsgData = message.clone();
                    if (data.code == 0) {
                        newMsgData.setMsgStatus(MessageStatus.DEFAULT);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                    } else {
                        newMsgData.setMsgStatus(MessageStatus.FAILURE);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                        switch (newMsgData.getMsgType()) {
                            case Message.VOICE:
                                showToast(R.string.im_upload_voice_failed);
                                break;
                            case Message.MAP:
                                showToast(R.string.im_upload_location_failed);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-sends an existing file message without inserting it again. Unlike the other upload
     * callbacks, it also logs the server's error code on failure.
     */
    @Override
    public void sendFileMessage(final TalkingMsgData message) {
        OkIM.sendFileMessage(UrlConfig.getImUploadUrl(), message, new JsonCallback<UploadData>() {
            @Override
            public void onSuccess(UploadData data, Call call, Response response) {
                handleUploadResult(data, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                Logger.error("ChatPresenter", exception.getMessage(), exception);
                TalkingMsgData newMsgData = message.clone();
                newMsgData.setMsgStatus(MessageStatus.FAILURE);
                OkIM.updateMsg(newMsgData);
                updateMessage(newMsgData);
                switch (newMsgData.getMsgType()){
                    case Message.VOICE:
                        showToast(R.string.im_upload_voice_failed);
                        break;
                    case Message.MAP:
                        showToast(R.string.im_upload_location_failed);
                        break;
                }
            }

            public void handleUploadResult(UploadData data, Call call, Response response) {
                if (data == null) {
                    Logger.error("ChatPresenter", "response is null");
                } else {
                    TalkingMsgData newMsgData = message.clone();
                    if (data.code == 0) {
                        newMsgData.setMsgStatus(MessageStatus.DEFAULT);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                    } else {
                        Logger.error("ChatPresenter", "Failed upload :" + data.code);
                        newMsgData.setMsgStatus(MessageStatus.FAILURE);
                        OkIM.updateMsg(newMsgData);
                        updateMessage(newMsgData);
                        switch (newMsgData.getMsgType()) {
                            case Message.VOICE:
                                showToast(R.string.im_upload_voice_failed);
                                break;
                            case Message.MAP:
                                showToast(R.string.im_upload_location_failed);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * A message built while disconnected is inserted with FAILURE status, but it is still handed
     * to OkIM.sendTextMessage. Nothing is built once the order is finished.
     */
    public void sendTextMessage(String content) {
        if (mView == null) return;
        Conversation conversation = mView.getConversation();
        if(conversation == null || mOrderFinished) return;
        final TalkingMsgData message = new TextMsgBuilder(conversation).withContent(content).build();
        if(!OkIM.isConnected()) message.setMsgStatus(MessageStatus.FAILURE);
        insertMessage(message, false);
        OkIM.sendTextMessage(getContext(), message);
    }

    /**
     * Re-send path for a message that already exists. Only the finished-order state is checked
     * here.
     */
    @Override
    public void sendTextMessage(TalkingMsgData message) {
        if(mOrderFinished) return;
        OkIM.sendTextMessage(getContext(), message);
    }

    @Override
    public void insertMessage(TalkingMsgData message, boolean sendReceipt) {
        if (mView == null || mView.getConversation() == null) return;
        // Messages from other scenes are dropped, so callbacks for other conversations never reach
        // this view.
        if(!message.getSceneId().equals(mView.getConversation().getSceneId())) return;
        mView.insertMessage(message);
        if(sendReceipt) {
            sendReadReceipt(message);
        }
    }

    /**
     * Acknowledges a message to its sender: the receipt goes from the own user ID to
     * message.getFromUID(), in the message's scene, stamped with the current time. Messages
     * without a sender ID get no receipt.
     */
    private void sendReadReceipt(TalkingMsgData message) {
        if(message == null || TextUtils.isEmpty(message.getFromUID())) return;
        TalkingReadData readData = new TalkingReadData.Builder()
                .setFromUID(UserSettings.getUserID())
                .setToUID(message.getFromUID())
                .setIdentity(UserSettings.getIdentity())
                .setSceneId(message.getSceneId())
                .setSceneType(message.getSceneType())
                .setTimeStamp(System.currentTimeMillis())
                .build();
        sendReadMessage(readData);
    }

    /**
     * Wraps the receipt as JSON in a MSG_N_READ command and sends it on the IM socket.
     */
    private void sendReadMessage(TalkingReadData readData) {
        SendOrg org = new SendOrg(getContext());
        org.setCmdCode(Command.MSG_N_READ);
        org.setBody(GsonUtils.toJsonString(readData));
        OkIM.sendMsg(org);
    }

    /**
     * Passes the whole list to the view's updateMessage(List). This differs from
     * updateMessage(List), which calls updateMessageStatus.
     */
    public void updateMessages(List<TalkingMsgData> datas){
        if (mView != null) {
            mView.updateMessage(datas);
        }
    }

    @Override
    public void updateMessage(TalkingMsgData message) {
        // Applied only when the message belongs to the view's current scene.
        if (mView != null && message.getSceneId().equals(mView.getConversation().getSceneId())) {
            mView.updateMessage(message);
        }
    }

    /**
     * Forwards a list to updateMessageStatus, so only message states are refreshed, unlike
     * updateMessages.
     */
    @Override
    public void updateMessage(List<TalkingMsgData> messages) {
        if (mView != null) {
            mView.updateMessageStatus(messages);
        }
    }

    /**
     * Integer division drops the fraction: 2500 ms gives "2" and 999 ms gives "0".
     */
    private String formatSeconds(long millis){
        return String.valueOf(millis / 1000);
    }

    /**
     * Start and stop events are only logged. Both error callbacks also show the record-failed
     * toast.
     */
    private AudioPlayRecordManager.RecordListener mRecordStateListener = new AudioPlayRecordManager.RecordListener() {
        @Override
        public void onRecordStarted() {
            Logger.info("ChatPresenter", "start recording");
        }

        @Override
        public void onRecordStopped() {
            Logger.info("ChatPresenter", "stop record");
        }

        @Override
        public void onRecordError(int what, int extra) {
            Logger.error("ChatPresenter", "record error(what : " + what + ", extra : " + extra);
            showToast(R.string.im_record_failed);
        }

        @Override
        public void onRecordFailed(Exception e) {
            Logger.error("ChatPresenter", "record error", e);
            showToast(R.string.im_record_failed);
        }
    };

    /**
     * When any of the three permissions is missing, it requests them and returns false, so the
     * caller has to start again after they are granted. It also returns false when external
     * storage is not mounted.
     */
    @SuppressLint("WrongConstant")
    public boolean startRecord() {
        String[] permission = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if(!mView.checkPermissionsIsGranted(permission)){
            mView.requestPermission(null, permission);
            return false;
        }
        if (!CommonUtils.isExternalStorageMounted()) {
            showToast(R.string.im_external_sdcard_support);
            return false;
        }
        try {
            mView.showRecordView();
            Conversation conversation = mView.getConversation();
            // Recordings go into the scene's voice directory, or into the directory given for a
            // null scene when there is no conversation.
            String dir = FileUtils.getVoiceDir(conversation != null ? conversation.getSceneId() : null);
            AudioPlayRecordManager.getInstance().startRecording(dir);
            mStartRecordTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            Logger.error("ChatPresenter", "record failed", e);
            showToast(R.string.im_record_failed);
            // Cancels a recording that may have started, and hides the record view that was
            // already shown.
            stopRecord(true);
        }
        return false;
    }

    /**
     * Hides the record view even when nothing is recording. A cancel discards the recording.
     * Shorter than 1000 ms gives a toast and discards it. Example: 3400 ms is sent with duration
     * "3".
     */
    public void stopRecord(boolean isCancel) {
        mView.hideRecordView();
        if (AudioPlayRecordManager.getInstance().isRecording()) {
            if (isCancel) {
                AudioPlayRecordManager.getInstance().stopRecording(isCancel);
            } else {
                long millis = System.currentTimeMillis() - mStartRecordTime;
                if (millis < 1000) {
                    showToast(R.string.im_record_short_msg);
                    AudioPlayRecordManager.getInstance().stopRecording(isCancel);
                } else {
                    String recordPath = AudioPlayRecordManager.getInstance().stopRecording(isCancel);
                    // A voice message is sent only when the recorder returned a non-empty file
                    // path.
                    if (!TextUtils.isEmpty(recordPath)) {
                        String duration = formatSeconds(millis);
                        sendVoiceMessage(recordPath, duration);
                    }
                }
            }
        }
    }

    public boolean isRecording() {
        return AudioPlayRecordManager.getInstance().isRecording();
    }

    /**
     * The message content is used as the download URL. The audio is saved in the scene's voice
     * directory under a generated name, which is also the request tag. On success the local path
     * is set, shown and saved; errors are only logged.
     */
    public void fetchData(final TalkingMsgData message) {
        if (message == null) return;
        String dir = FileUtils.getVoiceDir(message.getSceneId());
        String pathName = FileUtils.getVoiceName();
        PaxOk.get(message.getContent())
                .tag(pathName)
                .execute(new FileCallback(dir, pathName) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Logger.error("ChatPresenter", e.getMessage(), e);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        if (file == null) return;
                        try {
                            message.setLocalPath(file.getAbsolutePath());
                            updateMessage(message);
                            OkIM.saveMsg(message);
                        } catch (Exception e) {
                            Logger.errorThrowable("ChatPresenter", e);
                        }
                    }
                });
    }

    /**
     * On failure the view still gets an empty list, so the quick-word layout is built either way.
     */
    public void loadQuickWordList(String userId, int identity, @IntRange int serveType, int imVersion) {
        QuickWordRepository.getInstance().fetchQuickWords(userId, identity, serveType, imVersion, new QuickWordCallback() {
            @Override
            public void onQuickWordsLoaded(List<QuickWordBean> list) {
                mView.loadQuickLayout(list);
            }

            @Override
            public void onLoadFailed(String msg) {
                Log.d("ChatPresenter", "getQuickWordFailed ......" + msg);
                mView.loadQuickLayout(new ArrayList<>());
            }
        });
    }

    /**
     * Words that cannot be deleted only produce a toast. A deletable word is sent in a one-item
     * list, and the view removes whatever the repository reports as removed. Errors are ignored.
     */
    public void deleteQuickWord(QuickWordBean bean, int identity) {
        if (bean == null) return;
        if (!bean.canDelete()) {
            Toast.makeText(getContext(), mContext.getResources().getString(R.string.im_quick_cant_delete), Toast.LENGTH_SHORT).show();
        } else {
            List<QuickWordBean> list = new ArrayList<>();
            list.add(bean);
            QuickWordRepository.getInstance().deleteQuickWords(list, identity, new QuickWordOperationListener() {
                @Override
                public void onQuickWordsRemoved(List<QuickWordBean> list) {
                    mView.deleteQuickWords(list);
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * Passes the location to the view only while it exists.
     */
    @Override
    public void openMap(LocationInfo info) {
        if(mView != null){
            mView.openMap(info);
        }
    }
}
