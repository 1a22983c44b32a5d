// Stand-in for MobTech's MobPush SDK (com.mob.pushsdk.MobPush), which is not served: the
// registration id, the token by which the vendor's push server knows this device. The vendor's
// server can't be had; the stand-in makes the id once per process and hands it to the callback
// asked for it on the main thread, as the SDK answers once it has registered.
package com.mob.pushsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MobPush {
    private static String registrationId;

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        synchronized (MobPush.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(registrationId);
            }
        });
    }
}
