/*
 * Routes payment requests to the SDKs through a lazily created singleton. Alipay requests, both
 * the legacy and the current form, go to PayRouter and WeChat requests go to WXPayManager. The
 * WeChat path requires PayConfig.wxConfig to be set first.
 */
package com.valmetor.pay;

import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.alipay.AliPayRequest;
import com.valmetor.pay.alipay.PayRouter;
import com.valmetor.pay.weixin.WXPayManager;
import com.valmetor.pay.weixin.WXPayRequest;

/**
 * 调起支付
 */

public class PayManager {

    /**
     * 单例模式
     */
    private static class PayManagerHolder {
        private static PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return PayManagerHolder.INSTANCE;
    }

    private PayManager() {

    }

    /**
     * 调起支付宝旧支付流程
     *
     * @param payBase 请求参数
     */
    @Deprecated
    public void payLegacy(AliPayBase payBase) {
        // The legacy Alipay flow is routed separately from route, which handles AliPayRequest.
        PayRouter.getInstance().routeLegacy(payBase);
    }

    /**
     * 调起支付宝新支付流程
     *
     * @param aliRequest 请求参数
     */
    public void payAli(AliPayRequest aliRequest) {
        PayRouter.getInstance().route(aliRequest);
    }

    /**
     * 调起微信支付流程
     *
     * @param wxRequest 请求参数
     */
    public void payWeixin(WXPayRequest wxRequest) {
        // PayController sets this from the prepayment appid just before calling. Any other caller
        // must call PayConfig.setWxConfig first, or this throws IllegalArgumentException.
        if (PayConfig.wxConfig == null) {
            throw new IllegalArgumentException("please init WxConfig ");
        }
        WXPayManager.getInstance().pay(wxRequest);
    }
}
