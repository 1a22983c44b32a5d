/*
 * Checks a PayController's required fields, throwing NullPointerException with a message naming
 * the first missing one. The checks run in a fixed order: token, channel id, version, order
 * number, amount, notify URL and product name.
 */
package com.valmetor.pay.security;

import android.text.TextUtils;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayController;

/**
 * 支付参数校验类
 */
public class PayParamsValidator {
    public static void validate(PayController mPayController) {
        // A null controller passes without error; the PayApi methods likewise return early on
        // null.
        if (mPayController == null) return;
        if (TextUtils.isEmpty(mPayController.getToken())) {
            throw new NullPointerException("The token can't be empty!");
        }
        if (TextUtils.isEmpty(mPayController.getChannelId())) {
            throw new NullPointerException("The channelId can't be empty!");
        }
        if (PayConfig.sdkConfig == null && TextUtils.isEmpty(PayConfig.sdkConfig.getVersion())) {
            throw new NullPointerException("The version can't be empty!");
        }
        // Scene 1 is exempt from the order number check, while any other scene, such as 2, needs a
        // non-empty order number.
        if (mPayController.getScene() != 1) {
            if (TextUtils.isEmpty(mPayController.getOrderNo())) {
                throw new NullPointerException("The orderNo can't be empty!");
            }
        }
        if (TextUtils.isEmpty(mPayController.getAmount())) {
            throw new NullPointerException("The amount can't be empty!");
        }
        // The notifyUrl message refers to getBizCode, which PayApi sends as notifyUrl.
        if (TextUtils.isEmpty(mPayController.getBizCode())) {
            throw new NullPointerException("The notifyUrl can't be empty!");
        }
        if (TextUtils.isEmpty(mPayController.getProductName())) {
            throw new NullPointerException("The productName can't be empty!");
        }
    }
}
