/*
 * Process-wide singleton holding the active push channel and the channel number. The number stays
 * 6 because nothing here changes it, and OkPushManager both writes and reads the channel through
 * this class.
 */
package com.xuhao.android.libpush.impl;

public class PushConfig {
    private final String TAG = "OkPushFunctionProcess";
    private static PushConfig instance = null;
    private IOkPushProcess pushProcess;
    private int channel = 6;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig();
                }
            }
        }
        return instance;
    }

    public void setIOkPushProcess(IOkPushProcess pushProcess) {
        this.pushProcess = pushProcess;
    }

    public IOkPushProcess getIOkPushProcess() {
        return pushProcess;
    }

    public int getChannel() {
        return channel;
    }
}
