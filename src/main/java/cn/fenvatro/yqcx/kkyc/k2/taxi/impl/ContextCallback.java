/*
 * Base HTTP callback that tags each request with a caller's Context and adds the app's common
 * headers before sending. The Context is held weakly, so a pending request does not keep it alive,
 * and tagging is skipped once it has been collected. Subclasses may override onServerError, which
 * HttpUtils2 calls instead of sending when offline.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.taxi.exception.ServerException;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ContextCallback<T> extends AbsCallback<T> {

    @Nullable
    protected WeakReference<Context> contextRef;

    public ContextCallback(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (contextRef != null && contextRef.get() != null) {
            request.tag(contextRef.get());
        }

        //每个请求都会添加公共请求头
        addCommonHeaders(request);
    }

    @SuppressWarnings("ConstantConditions")
    private void addCommonHeaders(BaseRequest request) {
        HttpHeaders headers = request.getHeaders();
        headers.put("car-platform", "android");
        headers.put("car-version", PaxApplication.preferences.getVersionName());
        headers.put("car-imei", PaxApplication.preferences.getImei());
        headers.put("car-service-code", "TAXI_CUSTOMER_ZHUANCHE");
        // car-token is added to a request only when the shared client's common headers lack it.
        if (!PaxOk.getInstance().getCommonHeaders().headersMap.containsKey("car-token")) {
            headers.put("car-token", LoginManager.getToken());
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    public void onServerError(ServerException e) {

    }
}
