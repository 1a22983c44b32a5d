/*
 * Holds the SDK version, server host and logging switch, with one shared instance created lazily.
 * PayLogger reads it only through PayConfig.sdkConfig, so it affects logging only after being
 * passed to PayConfig.setSdkConfig.
 */
package com.valmetor.pay;

import com.valmetor.pay.http.SyPayHost;

/**
 * SDK相关配置
 */
public class SdkConfig {

    private String version;
    private SyPayHost host;
    /**
     * Defaults to false, which keeps PayLogger silent until it is enabled.
     */
    private boolean enabled;

    private static class SdkConfigHolder {
        private final static SdkConfig INSTANCE = new SdkConfig();
    }

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return SdkConfigHolder.INSTANCE;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SyPayHost getHost() {
        return host;
    }

    public void setHost(SyPayHost host) {
        this.host = host;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
