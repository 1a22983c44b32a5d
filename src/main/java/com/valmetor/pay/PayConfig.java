/*
 * Holds process-wide payment settings in static fields that are written through chained setters on
 * one lazily created instance. Because the fields are static, each setter call replaces the value
 * every reader sees. The logger reads sdkConfig, and the WeChat payment path needs wxConfig to be
 * set.
 */
package com.valmetor.pay;

import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;

public class PayConfig {

    /**
     * Static and written through instance setters, so the instance returned by getInstance carries
     * no state of its own.
     */
    public static AppConfig baseConfig;
    public static TokenHolder wxConfig;
    public static SdkConfig sdkConfig;

    public static PayConfig getInstance() {
        return PayConfigHolder.INSTANCE;
    }

    private static class PayConfigHolder {
        private static PayConfig INSTANCE = new PayConfig();
    }

    // 基础配置
    public PayConfig setBaseConfig(AppConfig config) {
        baseConfig = config;
        return this;
    }

    // 微信支付配置
    public PayConfig setWxConfig(TokenHolder config) {
        wxConfig = config;
        return this;
    }

    // SDK配置
    public PayConfig setSdkConfig(SdkConfig config) {
        sdkConfig = config;
        return this;
    }

}
