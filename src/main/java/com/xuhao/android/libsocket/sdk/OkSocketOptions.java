package com.xuhao.android.libsocket.sdk;

/**
 * Settings of one connection: how often the heartbeat goes out and how long the connection may
 * stay open while the app is in the background. Built with Builder, usually from getDefault().
 */
public class OkSocketOptions {
    /**
     * Milliseconds between two heartbeats.
     */
    private long mPulseFrequency;
    /**
     * Minutes the connection stays open once the app goes to the background; below 0 it never
     * closes for that reason.
     */
    private int mBackgroundLiveMinute;

    private OkSocketOptions() {
    }

    public static OkSocketOptions getDefault() {
        OkSocketOptions options = new OkSocketOptions();
        // By default the heartbeat goes every 5 s and the connection closes after 1 minute in the
        // background.
        options.mPulseFrequency = 5 * 1000;
        options.mBackgroundLiveMinute = 1;
        return options;
    }

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getBackgroundLiveMinute() {
        return mBackgroundLiveMinute;
    }

    public static class Builder {
        private OkSocketOptions mOptions;

        public Builder(OkSocketOptions okOptions) {
            // The builder works on a copy, so the given options stay unchanged.
            mOptions = new OkSocketOptions();
            mOptions.mPulseFrequency = okOptions.mPulseFrequency;
            mOptions.mBackgroundLiveMinute = okOptions.mBackgroundLiveMinute;
        }

        public Builder setPulseFrequency(long pulseFrequency) {
            // This must not be negative: Thread.sleep rejects a negative value with
            // IllegalArgumentException.
            mOptions.mPulseFrequency = pulseFrequency;
            return this;
        }

        public Builder setBackgroundLiveMinute(int backgroundLiveMinute) {
            // Below 0 never closes. 0 closes at the first background check, one minute in.
            mOptions.mBackgroundLiveMinute = backgroundLiveMinute;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
