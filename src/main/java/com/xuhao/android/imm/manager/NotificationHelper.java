/*
 * Posts a high-importance system notification for an incoming chat message. It makes sure the
 * channel exists, builds an intent for the chat activity of the user's side that carries the
 * conversation, and keys both the pending intent and the notification by the message's scene ID.
 * Messages of one scene therefore replace each other's notification, while each other scene gets
 * its own.
 */
package com.xuhao.android.imm.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.DriverChatActivity;
import com.xuhao.android.imm.sdk.PassengerChatActivity;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.IMDriverNotifyView;
import com.xuhao.android.imm.view.IMPassagerNotifyView;

/**
 * The system notification of a new chat message; a tap opens the chat of its scene.
 */
public class NotificationHelper {

    /**
     * One channel holds all chat notifications on Android 8 and later.
     */
    private static final String CHANNEL_ID = "im_message";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void showNotification(Context context, Conversation conversation, TalkingMsgData data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is shown.
        if (manager == null) {
            return;
        }
        // Creating a channel with an ID that already exists only updates its name, so this step
        // can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.im_new_message), NotificationManager.IMPORTANCE_HIGH));
        }
        // The user's own identity picks the screen: the driver chat for DRIVER, the passenger chat
        // for every other value.
        Class<?> chat = UserSettings.getIdentity() == Identity.DRIVER ? DriverChatActivity.class : PassengerChatActivity.class;
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(context, chat).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null scene is treated as an empty one, so all messages without a scene share one
        // request code and one notification.
        String sceneId = data.getSceneId() == null ? "" : data.getSceneId();
        // The request code gives one pending intent per scene. FLAG_UPDATE_CURRENT puts the latest
        // conversation into it, and FLAG_IMMUTABLE stops the receiving side from changing the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sceneId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The text comes from the same notify views that the in-app banner uses.
        CharSequence text = UserSettings.getIdentity() == Identity.DRIVER ? new IMDriverNotifyView(context).getContent(data)
                : new IMPassagerNotifyView(context).getContent(data);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.im_icon_message)
                .setContentTitle(context.getString(R.string.im_new_message))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Uses the same ID as the request code, so a new message of the same scene replaces the
        // notification already shown.
        manager.notify(sceneId.hashCode(), builder.build());
    }
}
