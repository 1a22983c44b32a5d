/*
 * Links a location-sharing screen to the chat service. On resume it binds to the service for the
 * view's conversation, and once connected it registers itself as the observer of other
 * participants' location events, passing each one to the view. onDestroy unregisters and unbinds.
 * Closing a share sends a stop command with the given coordinates over OkIM and removes the
 * current user's sharer entry.
 */
package com.xuhao.android.imm.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.SendOrg;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.imm.bean.ShareLocationBean;
import com.xuhao.android.imm.manager.UserCache;
import com.xuhao.android.imm.message.ShareLocationBuilder;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.OtherLocationCallback;
import com.xuhao.android.imm.service.IChatBinder;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.ShareLocationView;

public class ShareLocationPresenter extends AbsPresenter<ShareLocationView> implements OtherLocationCallback {

    /**
     * Set only in onServiceConnected. It is null until the service connects, and it is null again
     * after onDestroy.
     */
    private IChatBinder mChatBinder;

    public ShareLocationPresenter(@NonNull ShareLocationView view) {
        super(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A bind is requested on every resume and is released only in onDestroy.
        IMSdk.bindChatService(mView.getConversation(), mLocationConnection);
    }

    @Override
    public void onDestroy() {
        // The observer is only registered once the service has connected; if onDestroy runs first,
        // mChatBinder is still null.
        if (mChatBinder != null) {
            mChatBinder.unregisterLocationObserver();
        }
        mChatBinder = null;
        IMSdk.unbindChatService(mLocationConnection);
        super.onDestroy();
    }

    /**
     * Does nothing when conversation is null; otherwise location must be non-null because its
     * coordinates are read. The view is told of success right after OkIM.sendMsg returns.
     */
    public void closeShareLocation(Conversation conversation, ShareLocationBean location) {
        if(conversation != null){
            UserSettings.getIdentity();
            TalkingMsgData msgData = new ShareLocationBuilder.ShareLocationStopBuilder(conversation)
                    .withLon(location.getLng())
                    .withLat(location.getLat())
                    .build();
            SendOrg newOrg = new SendOrg(getContext().getApplicationContext());
            newOrg.setCmdCode(Command.SHARE_LOCATION_STOP);
            newOrg.setBody(GsonUtils.toJsonString(msgData));
            OkIM.sendMsg(newOrg);
            // Clears the sharer entry for the current user once the share ends.
            UserCache.getInstance().removeSharerTel(UserSettings.getUserTel());
            mView.onCloseShareLocationSuccess();
        }
    }

    @Override
    public void onOtherJoin(TalkingMsgData data) {
        if(data != null) {
            mView.validateOtherJoin(data);
        }
    }

    @Override
    public void onOtherExit(TalkingMsgData data) {
        if(data != null) {
            mView.validateOtherExit(data);
        }
    }

    @Override
    public void onOtherLocationChanged(TalkingMsgData data) {
        if(data != null) {
            mView.validateLocationChanged(data);
        }
    }

    private ServiceConnection mLocationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i("ShareLocationPresenter", "onServiceConnected");
            // The binder is cast directly to IChatBinder, so the bound service must return one.
            mChatBinder = (IChatBinder) service;
            mChatBinder.registerLocationObserver(ShareLocationPresenter.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
