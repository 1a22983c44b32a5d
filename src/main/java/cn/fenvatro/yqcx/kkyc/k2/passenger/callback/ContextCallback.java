/*
 * Base HTTP callback that, before each request goes out, tags the request with a weakly held
 * Context and fills in shared parameters. When LoginManager reports a login, it adds token (unless
 * the URL params already carry one) and uid. It then computes a sign over the URL params and adds
 * it when non-empty. The parser callbacks in this package extend it and inherit this onBefore
 * step.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.callback.AbsCallback;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.utils.SignUtils;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>描述：支持Context的Callback,用于防止内存泄露</p>
 */

public abstract class ContextCallback<T> extends AbsCallback<T> {
    /**
     * Held weakly so that a pending request does not keep an Activity or other Context alive;
     * get() returns null once the Context is collected, and then no tag is set.
     */
    @Nullable protected WeakReference<Context> contextRef;
    public ContextCallback(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (contextRef != null && contextRef.get() != null) request.tag(contextRef.get());

        boolean active = LoginManager.isLoggedIn();
        if (active) {
            HttpParams params = request.getParams();
            if (!params.urlParamsMap.containsKey("token"))
                params.put("token", LoginManager.getToken(), new boolean[0]);
            params.put("uid", LoginManager.getCustomerId(), new boolean[0]);
        }

        // Signing runs after the login params are put, so whichever of them land in urlParamsMap
        // are part of the signed map.
        addSign(request); /* 添加签名 */
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    /**
     * 添加签名字段
     */
    private void addSign(BaseRequest request) {
        HttpParams params = request.getParams();



        String signString = SignUtils.createSign(params.urlParamsMap);

        if (!TextUtils.isEmpty(signString)) {
            params.put("sign", signString, new boolean[0]);
        }
    }
}
