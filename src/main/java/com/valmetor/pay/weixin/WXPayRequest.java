/*
 * Builds and sends a WeChat Pay request and turns the response into WXPayListener callbacks. The
 * builder copies the seven order fields plus the activity and listener into a new request and
 * rejects any empty order field. send then checks the activity and the installed WeChat version,
 * registers appId and sends a PayReq. The answer arrives later in WXPayCallbackActivity, which
 * calls onResp on the request that WXPayManager.pay stored; onResp maps the error code to success,
 * failure or cancel.
 */
package com.valmetor.pay.weixin;

import android.app.Activity;
import android.text.TextUtils;

import com.valmetor.pay.PayBase;
import com.valmetor.pay.PayLogger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayRequest extends PayBase {

    /**
     * Created in send; isWXAppSupported reads it, so it must be set first.
     */
    IWXAPI wxApi;

    private Activity mActivity;
    WXPayListener listener;

    private String appId;

    private String partnerId;

    private String prepayId;

    private String mSign;

    private String packageValue;

    private String nonceStr;

    private String timeStamp;

    public void send() {
        PayLogger.info("weixin pay start");
        // The builder does not validate the activity, so a missing one is reported here through
        // the listener instead of by an exception.
        if (mActivity == null) {
            if (listener != null) {
                listener.onError(" weixin context is null");
            }
            return;
        }
        // 生成IWXAPI实例，各个微信SDK的功能调用都从这个实例实现
        wxApi = WXAPIFactory.createWXAPI(mActivity, null);
        // 判断该手机是否安装了支持支付的微信
        if (!isWXAppSupported()) {
            if(listener != null){
                listener.onError("weixin version not support");
            }
            return;
        }
        // Registration happens only after the support check passes.
        wxApi.registerApp(appId);
        // 填充支付请求
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = mSign;
        // 执行请求
        wxApi.sendReq(req);
    }

    public void onResp(BaseResp baseResp) {
        // Without a listener the response is dropped silently.
        if (listener != null) {
            int errCode = baseResp.errCode;
            // 5 为微信支付的响应类型
            if (baseResp.getType() == 5) {
                switch (errCode) {
                    case 0:
                        PayLogger.error("weixin pay success");
                        listener.onSuccess();
                        break;
                    case -1:
                        PayLogger.error("weixin pay failure");
                        listener.onError("weixin pay failure");
                        break;
                    case -2:
                        PayLogger.error("weixin pay cancel");
                        listener.onCancel();
                        break;
                    // Any code other than 0, -1 or -2 counts as an unknown error; for example, a
                    // code of -3 ends up here.
                    default:
                        PayLogger.error("weixin pay unknown error");
                        listener.onError("weixin pay unknown error");
                        break;
                }
            } else {
                // A response of any other type is still reported to the listener as an error.
                listener.onError("baseResp type is not wx");
                PayLogger.error("baseResp type is not wx");
            }
        }
    }

    /**
     * 判断微信是否支持
     *
     * @return 已安装微信且版本支持支付时为true
     */
    private boolean isWXAppSupported() {
        //判断是否安装微信应用
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x22000001;
    }


    /**
     * Setters may be called in any order; nothing is checked until build.
     */
    public static class WXPayRequestBuilder {

        private Activity mActivity;
        private String appId;

        private String partnerId;

        private String prepayId;

        private String mSign;

        private String packageValue;

        private String nonceStr;

        private String timeStamp;

        private WXPayListener listener;

        public WXPayRequestBuilder setActivity(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public WXPayRequestBuilder setListener(WXPayListener listener) {
            this.listener = listener;
            return this;
        }

        public WXPayRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayRequestBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayRequestBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayRequestBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayRequestBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }


        public WXPayRequestBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayRequestBuilder setSign(String sign) {
            this.mSign = sign;
            return this;
        }

        /**
         * Copies every field, then validates. Only the seven order fields are checked, so a null
         * activity or listener gets through here.
         */
        public WXPayRequest build() {
            WXPayRequest wxPayRequest = new WXPayRequest();
            wxPayRequest.mActivity = this.mActivity;
            wxPayRequest.appId = this.appId;
            wxPayRequest.partnerId = this.partnerId;
            wxPayRequest.prepayId = this.prepayId;
            wxPayRequest.packageValue = this.packageValue;
            wxPayRequest.nonceStr = this.nonceStr;
            wxPayRequest.timeStamp = this.timeStamp;
            wxPayRequest.mSign = this.mSign;
            wxPayRequest.listener = this.listener;
            validate(wxPayRequest);
            return wxPayRequest;
        }

        /**
         * Checks run in a fixed order and the first empty field throws. TextUtils.isEmpty treats
         * null and "" alike.
         */
        private void validate(WXPayRequest wxPayRequest) {
            if (TextUtils.isEmpty(wxPayRequest.appId)) {
                throw new IllegalArgumentException("应用APPID不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.partnerId)) {
                throw new IllegalArgumentException("商户号不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.prepayId)) {
                throw new IllegalArgumentException("交易id不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.packageValue)) {
                throw new IllegalArgumentException("扩展字段不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.nonceStr)) {
                throw new IllegalArgumentException("随机字符串不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.timeStamp)) {
                throw new IllegalArgumentException("时间戳不能为空");
            }
            if (TextUtils.isEmpty(wxPayRequest.mSign)) {
                throw new IllegalArgumentException("签名不能为空");
            }
        }
    }
}
