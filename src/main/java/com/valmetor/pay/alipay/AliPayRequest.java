/*
 * Carries what PayRouter.route reads for one payment: the hosting Activity, the signed order
 * string and the listener. The fields are package-private so PayRouter reads them directly, and
 * build() copies the builder's values into them.
 */
package com.valmetor.pay.alipay;

import android.app.Activity;

import com.valmetor.pay.PayBase;

/**
 * 支付宝新支付流程的请求：后台签好的订单串 orderInfo，交给支付宝 App
 */
public class AliPayRequest extends PayBase {

    Activity mActivity;
    String orderInfo;
    AliPayListener listener;

    public static class AliPayRequestBuilder {

        private Activity mActivity;
        private String orderInfo;
        private AliPayListener listener;

        public AliPayRequestBuilder setActivity(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        /**
         * 后台返回的完整支付串（已签名）
         */
        public AliPayRequestBuilder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public AliPayRequestBuilder setListener(AliPayListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here; a null activity or empty order string later shows up as a 4000
         * failure from PayRouter.
         */
        public AliPayRequest build() {
            AliPayRequest request = new AliPayRequest();
            request.mActivity = mActivity;
            request.orderInfo = orderInfo;
            request.listener = listener;
            return request;
        }
    }
}
