/*
 * Turns an HTTP response body into the type argument given by the concrete subclass.
 * convertSuccess reads that argument from the subclass's generic superclass, so the callback must
 * be subclassed with a concrete type, typically as an anonymous class. The JSON is parsed by
 * Convert.fromJson from the body's character stream. Parse errors are printed rather than thrown,
 * and null is returned instead.
 */
package com.valmetor.pay.http;

import android.content.Context;

import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * json callback
 * 支持泛型
 */
public abstract class JsonCallback<T> extends SyPayCallback<T> {

    public JsonCallback(Context context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        T data = null;
        try {
            //以下代码是通过泛型解析实际参数,泛型必须传
            Type genType = getClass().getGenericSuperclass();
            if (genType == null && !(genType instanceof ParameterizedType)) return null;
            // Index 0 is T; for example, a subclass of
            // JsonCallback<SyPayBaseBean<SyPayResultBean>> parses into that full nested type.
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            data = Convert.fromJson(response.body().charStream(), type);
            // The response is closed on both the success path and the error path.
            response.close();
        }catch(Exception e){
            new Exception(JsonUtils.formatError(response.body().string(),e)).printStackTrace();
            response.close();
        }
        return data;
    }
}
