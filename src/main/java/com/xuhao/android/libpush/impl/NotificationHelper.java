/*
 * Turns a PushInfo into a system notification whose tap sends a broadcast back to
 * MessageClickReceiver, and separately rebroadcasts received messages within the same app. Both
 * paths attach the PushInfo under the same extra key, so receivers read it back with
 * getParcelableExtra.
 */
package com.xuhao.android.libpush.impl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.libpush.R;
import com.xuhao.android.libpush.entity.PushInfo;

public class NotificationHelper {

    public static void showNotification(Context context, PushInfo pushInfo) {
        if (pushInfo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.01zhuanche.android.ACTION_OKPUSH_CLICK");
        // Limiting the package keeps the click broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.01zhuanche.android.OKPUSH_EXTRA_DATA", pushInfo);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_big_icon);

        // The request code comes from the message id, the same value used as the notification id
        // below. With FLAG_UPDATE_CURRENT, a repeat of the same message id reuses this
        // PendingIntent and replaces its extras rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CoordinateParser.convert2Int(pushInfo.getMessageId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push_small_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(pushInfo.getTitle())
                .setContentText(pushInfo.getMessage())
                .setAutoCancel(true)
                .setTicker(pushInfo.getTitle())
                .setWhen(System.currentTimeMillis())
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Posting with an id already in use replaces that notification, so a repeated message id
        // updates the existing entry instead of adding another.
        notificationManager.notify(  CoordinateParser.convert2Int(pushInfo.getMessageId() ), notificationBuilder.build());
    }

    /**
     * Sends the received-message action with the PushInfo extra; unlike showNotification it does
     * not check the message for null.
     */
    public static void sendReceiveBroadcast(Context context, PushInfo pushInfo) {
        Intent intent = new Intent();
        intent.setAction("com.01zhuanche.android.ACTION_OKPUSH_RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.01zhuanche.android.OKPUSH_EXTRA_DATA", pushInfo);
        context.sendBroadcast(intent);
    }
}
