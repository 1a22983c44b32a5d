/*
 * Offers three static entry points for the in-app banner, and keeps no state between calls.
 * showPopup starts PopupActivity with the conversation and the message. createNotifyView builds
 * the message view that the banner shows for the user's side. startChatActivity opens the chat
 * through IMSdk.
 */
package com.xuhao.android.imm.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.PopupActivity;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.IMDriverNotifyView;
import com.xuhao.android.imm.view.IMPassagerNotifyView;

/**
 * The banner (PopupActivity) that announces a new message while no chat screen is open.
 */
public class PopupNotifier {

    public static void showPopup(Context context, Conversation conversation, TalkingMsgData data) {
        PopupActivity.start(context, conversation, data);
    }

    /**
     * The banner's content: the driver's view on the driver side (identity 0), else the
     * passenger's.
     */
    public static View createNotifyView(Activity activity, Conversation conversation, TalkingMsgData data) {
        // The side is read from UserSettings on every call, not taken from the message.
        if (UserSettings.getIdentity() == Identity.DRIVER) {
            IMDriverNotifyView view = new IMDriverNotifyView(activity);
            // The view is filled with the message before it is returned, so the caller only has to
            // attach it.
            view.bindData(data);
            return view;
        }
        IMPassagerNotifyView view = new IMPassagerNotifyView(activity);
        view.bindData(data);
        return view;
    }

    public static void startChatActivity(Context context, Conversation conversation) {
        IMSdk.openChatActivity(context, conversation, false);
    }
}
