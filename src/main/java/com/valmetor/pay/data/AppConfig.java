/*
 * Holds a merchant's configuration: merchant id, signing private key, verifying public key, sign
 * type and app id. Values are gathered on the nested Builder through chained setters. build() then
 * copies each one into a new AppConfig through that class's setters, so a field left unset on the
 * Builder stays null in the result.
 */
package com.valmetor.pay.data;

/**
 * 商户APP配置信息实体类
 */

public class AppConfig {

    /** 商户号 */
    private String merchantId;

    /** 商户签名私钥 */
    private String privateKey;

    /** 商户验签公钥 */
    private String publicKey;

    /** 商户签名方式*/
    private String signType;
    /** appId*/
    private String appId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }


    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }


    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }


    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * The getter and setter use the name AppID while the field and the Builder setter use appId;
     * build() bridges the two.
     */
    public String getAppID() {
        return appId;
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    /**
     * Returns a fresh Builder on each call, so configurations made from different builders share
     * no state.
     */
    public static AppConfig.Builder builder() {
        return new AppConfig.Builder();
    }

    public static class Builder {
        private String merchantId;

        private String privateKey;

        private String publicKey;

        private String signType;
        private String appId;

        public Builder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call makes a new AppConfig from the builder's current values, so one builder can
         * produce several configs, and later setter calls do not change configs already built.
         */
        public AppConfig build() {
            AppConfig appConfig = new AppConfig();
            appConfig.setMerchantId(merchantId);
            appConfig.setPrivateKey(privateKey);
            appConfig.setPublicKey(publicKey);
            appConfig.setSignType(signType);
            appConfig.setAppID(appId);
            return appConfig;
        }
    }
}
