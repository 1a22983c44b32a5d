package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Activity;
import android.app.Application;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.xuhao.android.libpush.impl.IOkPushProcess;
import com.xuhao.android.libpush.impl.PushConfig;
import com.xuhao.android.libpush.impl.PushSyncManager;

/**
 * The push process handed to OkPush. Messages reach the app through OkPush's own long connection;
 * the vendor channel (MobPush) gives the device's registration id, which the main screen reports
 * as the device token (later device reports fall back to the stored token).
 */
public class PushUtil {

    public static IOkPushProcess getPushOptions() {
        // Only reportDeviceInfo does work. The lifecycle hooks are left empty.
        return new IOkPushProcess() {
            @Override
            public void init(Application app) {
            }

            @Override
            public void onActivityResume(Activity activity) {
            }

            @Override
            public void onActivityPause(Activity activity) {
            }

            @Override
            public void onAppExit(Application app) {
            }

            @Override
            public void attach(Activity activity) {
            }

            @Override
            public void reportDeviceInfo(final Activity activity) {
                // The registration id arrives later, in the callback. The device is synced only
                // then, with the channel from PushConfig.
                MobPush.getRegistrationId(new MobPushCallback<String>() {
                    @Override
                    public void onCallback(String registrationId) {
                        // activity is captured final for use inside this callback.
                        PushSyncManager.getInstance(activity).syncPushDevice(registrationId, PushConfig.getInstance().getChannel());
                    }
                });
            }
        };
    }
}
