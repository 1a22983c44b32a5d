package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Activity;
import android.app.Application;

import com.xuhao.android.libpush.impl.IOkPushProcess;

/**
 * The push process handed to OkPush. No vendor push SDK is part of this build: messages reach the
 * app through OkPush's own long connection, so the process has nothing to start or stop.
 */
public class PushUtil {

    public static IOkPushProcess getPushOptions() {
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
            public void reportDeviceInfo(Activity activity) {
            }
        };
    }
}
