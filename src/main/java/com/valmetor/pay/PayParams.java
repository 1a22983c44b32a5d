/*
 * Holds the builder's values and defaults until build. applyTo then copies them into a
 * PayController through its package setters: the UI controller first, so that the fallback proxy
 * is attached to the activity, and the callback last.
 */
package com.valmetor.pay;

import android.support.v7.app.AppCompatActivity;

import com.valmetor.pay.ui.PayUiController;

final class PayParams {
    AppCompatActivity mActivity;
    PayUiController uiController;
    PayCallback callback;

    /**
     * Defaults apply to any field that the builder leaves unset.
     */
    String dialogTitle = "title";
    String notifyUrl;
    /**
     * "-1" makes startPay fetch the method list instead of prepaying.
     */
    String payMode = "-1";
    String token;
    String mChannelId;
    int sources = 1;
    int scene = 0;
    String mAmount;
    String mOrderNo;
    String bizCode;
    String bizSubCode;
    String deviceId;
    String productName;
    String latitude;
    String longitude;
    String mTitle;
    boolean showSuccessTip = true;

    PayParams(AppCompatActivity activity) {
        mActivity = activity;
    }

    void applyTo(PayController controller) {
        // A null uiController here makes the controller create a PayUiProxy.
        controller.setUiController(uiController);

        controller.setDialogTitle(dialogTitle);
        controller.setNotifyUrl(notifyUrl);
        controller.setPayMode(payMode);
        controller.setToken(token);
        controller.setChannelId(mChannelId);
        controller.setSources(sources);
        controller.setScene(scene);
        controller.setAmount(mAmount);
        controller.setOrderNo(mOrderNo);
        controller.setBizCode(bizCode);
        controller.setBizSubCode(bizSubCode);
        controller.setDeviceId(deviceId);
        controller.setProductName(productName);
        controller.setLatitude(latitude);
        controller.setLongitude(longitude);
        controller.setTitle(mTitle);
        controller.setShowSuccessTip(showSuccessTip);

        controller.setCallback(callback);
    }
}
