package com.xuhao.android.libshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuhao.android.libshare.ShareApi;

/**
 * The activity WeChat opens with its answer (the app's {package}.wxapi.WXEntryActivity extends
 * it): hands the answer to ShareApi and closes.
 */
public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    /**
     * The WeChat app id the app is registered with.
     */
    protected abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ShareApi, this does not check WeChat's signature.
        mApi = WXAPIFactory.createWXAPI(this, getAppId(), false);
        // false means the intent is not from WeChat, so the activity closes instead of staying
        // open empty.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent when WeChat reopens an activity that is
        // still running.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The answer goes to the shared ShareApi instance, which holds the pending listener.
        // Closing returns the user to the app.
        ShareApi.getInstance().onWXResp(resp);
        finish();
    }
}
