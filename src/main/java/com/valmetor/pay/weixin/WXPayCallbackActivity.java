/*
 * Receives the result that the WeChat app sends back after a payment and hands it to the request
 * waiting in WXPayManager. In onCreate it builds an IWXAPI from the token in PayConfig.wxConfig,
 * registers it and parses the launching intent; this happens only when that config is set.
 * onNewIntent reuses the same api for later intents. Each parsed response goes to onResp, which
 * forwards it and then closes the activity.
 */
package com.valmetor.pay.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <p/>
 * 描述: 微信支付回调页<br/>
 */

public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLogger.info(WXPayCallbackActivity.class.getSimpleName() + " onCreate");
        //从微信支付的activity回调
        if (PayConfig.wxConfig != null) {
            api = WXAPIFactory.createWXAPI(this, PayConfig.wxConfig.getToken(), true);
            // 将该app注册到微信
            api.registerApp(PayConfig.wxConfig.getToken());
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so the getIntent call below reads this result
        // rather than the one that first created the activity.
        setIntent(intent);
        // api stays null when PayConfig.wxConfig was null at creation, and then later intents are
        // ignored.
        if (api != null){
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        PayLogger.info("weixin baseReq getType" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        PayLogger.info("weixin baseResp getType" + baseResp.getType());
        // The stored listener is a WXPayRequest, so its onResp turns the response into
        // WXPayListener callbacks.
        if(WXPayManager.getInstance().listener != null){
            WXPayManager.getInstance().listener.onResp(baseResp);
        }
        // The activity closes after every response, whether or not a request was waiting for it.
        finish();
    }
}
