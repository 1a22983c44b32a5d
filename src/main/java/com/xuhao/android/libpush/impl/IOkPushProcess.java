package com.xuhao.android.libpush.impl;

import android.app.Activity;
import android.app.Application;

/**
 * Callbacks a push channel implementation receives for app and activity lifecycle events.
 */
public interface IOkPushProcess {
    void init(Application app);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onAppExit(Application app);
    /** The launch screen hands the channel its activity. */
    void attach(Activity activity);
    /** The main screen asks the channel to report its device data. */
    void reportDeviceInfo(Activity activity);
}
