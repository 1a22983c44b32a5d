/*
 * Holds one order's fields, filled through the nested Builder, and turns them into the pay string
 * in getOrderInfo. The Builder writes straight into a single instance it creates up front, so
 * build() returns that same object on every call and later setter calls still change it. A
 * PayResultListener is wrapped in an AliPayListener that forwards each of the four outcomes, so
 * either listener type ends up in the same field.
 */
package com.valmetor.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.valmetor.pay.PayBase;
import com.valmetor.pay.PayConfig;

/**
 * 支付宝旧支付流程的请求：客户端按订单字段拼出支付串（或直接使用后台给的 signInfo）
 */
public class AliPayBase extends PayBase {

    Activity mActivity;
    private String orderNo;
    private String amount;
    private String subject;
    private String body;
    private String appName;
    private String callBackUrl;
    private String signInfo;
    AliPayListener listener;
    PayCallback callback;

    /**
     * The pay string: signInfo as given, otherwise built from the order fields in the
     * key="value"&amp;... form of the legacy mobile pay service; the partner is the merchant id of
     * PayConfig's base config. Empty fields are left out.
     */
    String getOrderInfo() {
        if (!TextUtils.isEmpty(signInfo)) {
            return signInfo;
        }
        // With no base config the partner is null, and append then leaves out both the partner and
        // seller_id pairs.
        String partner = PayConfig.baseConfig == null ? null : PayConfig.baseConfig.getMerchantId();
        StringBuilder sb = new StringBuilder();
        append(sb, "partner", partner);
        append(sb, "seller_id", partner);
        append(sb, "out_trade_no", orderNo);
        append(sb, "subject", subject);
        // The app name describes the goods when no body is given.
        append(sb, "body", TextUtils.isEmpty(body) ? appName : body);
        append(sb, "total_fee", amount);
        append(sb, "notify_url", callBackUrl);
        // These constant pairs are always appended, so a built string is never empty even when
        // every order field is.
        append(sb, "service", "mobile.securitypay.pay");
        append(sb, "payment_type", "1");
        append(sb, "_input_charset", "utf-8");
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Separators go only between pairs: the first pair, e.g. out_trade_no="A1", starts the
        // string, and each later one is prefixed with &.
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Values are placed between double quotes exactly as given.
        sb.append(key).append("=\"").append(value).append('"');
    }

    public static class Builder {

        /**
         * Every setter writes into this one object, which build() hands out.
         */
        private final AliPayBase payBase = new AliPayBase();

        public Builder setActivity(Activity activity) {
            payBase.mActivity = activity;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            payBase.orderNo = orderNo;
            return this;
        }

        /**
         * 金额，单位元
         */
        public Builder setAmount(String amount) {
            payBase.amount = amount;
            return this;
        }

        public Builder setSubject(String subject) {
            payBase.subject = subject;
            return this;
        }

        public Builder setBody(String body) {
            payBase.body = body;
            return this;
        }

        public Builder setAppName(String appName) {
            payBase.appName = appName;
            return this;
        }

        /**
         * 支付宝异步通知地址
         */
        public Builder setCallBackUrl(String callBackUrl) {
            payBase.callBackUrl = callBackUrl;
            return this;
        }

        /**
         * 后台已签名的支付串，设置后不再用订单字段拼串
         */
        public Builder setSignInfo(String signInfo) {
            payBase.signInfo = signInfo;
            return this;
        }

        public Builder setListener(AliPayListener listener) {
            payBase.listener = listener;
            return this;
        }

        public Builder setListener(final PayResultListener listener) {
            // Passing null clears the listener instead of wrapping it; otherwise each
            // AliPayListener event calls the matching PayResultListener method with the same
            // message.
            payBase.listener = listener == null ? null : new AliPayListener() {
                @Override
                public void onSuccess(String message) {
                    listener.onPaySuccess(message);
                }

                @Override
                public void onFailure(String message) {
                    listener.onPayFailure(message);
                }

                @Override
                public void onCancel(String message) {
                    listener.onPayCancel(message);
                }

                @Override
                public void onPending(String message) {
                    listener.onPayPending(message);
                }
            };
            return this;
        }

        /**
         * Stored next to the listener; neither is used by the string building in this class.
         */
        public Builder setCallback(PayCallback callback) {
            payBase.callback = callback;
            return this;
        }

        public AliPayBase build() {
            // Returns the same instance each time, not a copy.
            return payBase;
        }
    }
}
