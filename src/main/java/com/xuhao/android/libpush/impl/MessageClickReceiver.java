/*
 * Handles taps on push notifications: only intents carrying the click action that
 * NotificationHelper sets are accepted, and their PushInfo extra is reported to PushSyncManager
 * with action code "3".
 */
package com.xuhao.android.libpush.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.libpush.entity.PushInfo;

public class MessageClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null
                || !"com.01zhuanche.android.ACTION_OKPUSH_CLICK".equals(intent.getAction())) {
            return;
        }
        Logger.i("MessageClickReceiver", "收到消息点击,进行同步");
        PushInfo pushInfo = intent.getParcelableExtra("com.01zhuanche.android.OKPUSH_EXTRA_DATA");
        // A missing extra gives null, which syncPushMessageUpload drops without sending a request.
        PushSyncManager.getInstance(context).syncPushMessageUpload(pushInfo, "3");
    }
}
