/*
 * Connects the public builder API to PayController. The builder collects values into a PayParams.
 * build creates a launcher, whose constructor makes the controller, and then copies the params
 * into it. send starts the payment from the stored pay mode. Fields that are never set keep the
 * PayParams defaults: mode "-1" (the method list), sources 1, scene 0, dialog title "title" and
 * the success tip on.
 */
package com.valmetor.pay;

import android.support.v7.app.AppCompatActivity;

public class PayLauncher {

    /**
     * Package-private so that the builder can apply params to it directly.
     */
    final PayController mPayController;

    /**
     * Leaves the controller without applied params. send expects a launcher from build, because
     * startPay needs a pay mode and a UI controller.
     */
    public PayLauncher(AppCompatActivity activity) {
        mPayController = new PayController(activity);
    }

    public void send() {
        mPayController.startPay();
    }

    /**
     * 构造器，生成PayLauncher
     */
    public static class PayLauncherBuilder {

        /**
         * Each setter overwrites one field here, and a later call wins.
         */
        private final PayParams params;

        public PayLauncherBuilder(AppCompatActivity activity) {
            params = new PayParams(activity);
        }

        public PayLauncherBuilder setCallback(PayCallback payCallback) {
            params.callback = payCallback;
            return this;
        }

        public PayLauncherBuilder setDialogTitle(String dialogTitle) {
            params.dialogTitle = dialogTitle;
            return this;
        }

        public PayLauncherBuilder setNotifyUrl(String notifyUrl) {
            params.notifyUrl = notifyUrl;
            return this;
        }

        /**
         * "-1" or an unknown code shows the method list first, and one of the known codes goes
         * straight to prepayment.
         */
        public PayLauncherBuilder setPayMode(String payMode) {
            params.payMode = payMode;
            return this;
        }

        public PayLauncherBuilder setToken(String token) {
            params.token = token;
            return this;
        }

        public PayLauncherBuilder setChannelId(String channelId) {
            params.mChannelId = channelId;
            return this;
        }

        public PayLauncherBuilder setSources(int sources) {
            params.sources = sources;
            return this;
        }

        public PayLauncherBuilder setScene(int scene) {
            params.scene = scene;
            return this;
        }

        public PayLauncherBuilder setAmount(String amount) {
            params.mAmount = amount;
            return this;
        }

        public PayLauncherBuilder setOrderNo(String orderNo) {
            params.mOrderNo = orderNo;
            return this;
        }

        public PayLauncherBuilder setBizCode(String bizCode) {
            params.bizCode = bizCode;
            return this;
        }

        public PayLauncherBuilder setProductName(String productName) {
            params.productName = productName;
            return this;
        }

        /**
         * Sets latitude and longitude together; both are plain strings.
         */
        public PayLauncherBuilder setLocation(String lat, String lng) {
            params.latitude = lat;
            params.longitude = lng;
            return this;
        }

        public PayLauncherBuilder setTitle(String title) {
            params.mTitle = title;
            return this;
        }

        public PayLauncherBuilder setShowSuccessTip(boolean show) {
            params.showSuccessTip = show;
            return this;
        }

        /**
         * Each call builds a new launcher and controller from the same params object, so later
         * setter calls also affect later builds.
         */
        public PayLauncher build() {
            PayLauncher payLauncher = new PayLauncher(params.mActivity);
            params.applyTo(payLauncher.mPayController);
            return payLauncher;
        }
    }
}
