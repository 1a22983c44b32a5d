/*
 * Base callback for the SDK's requests. Before each request it computes a sign over the request's
 * URL params with SignUtils and adds it as a sign param. The context is held weakly so a pending
 * request does not keep it alive. onException is an empty hook that PayApi calls when there is no
 * network, and subclasses override it to react.
 */
package com.valmetor.pay.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.xuhao.android.lib.utils.SignUtils;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调类
 */
public abstract class SyPayCallback<T> extends AbsCallback<T> {

    @Nullable
    protected WeakReference<Context> context;

    public SyPayCallback(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // Runs after the parent's onBefore, so the sign covers the params as they stand at that
        // point.
        addSignParam(request);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    public void onException(Exception e) {
    }

    //添加sign参数
    private void addSignParam(BaseRequest request) {
        HttpParams httpParams = request.getParams();
        // The sign is computed before the sign param is put, so it does not cover itself.
        String sign = SignUtils.sign(httpParams.urlParamsMap);
        // An empty sign is left out rather than sent as an empty sign param.
        if (!TextUtils.isEmpty(sign)) {
            httpParams.put("sign", sign);
        }
    }
}
