package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import android.content.Context;

import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.utils.Convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends ContextCallback<T> {

    public JsonCallback(Context context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        T bean = null;

        try {
            //取子类声明的泛型参数作为解析类型
            Type superclass = getClass().getGenericSuperclass();
            // With ||, a null superclass passes the check and a non-parameterized one reaches the
            // cast; both throw, are caught below, and are rethrown.
            if (superclass != null || superclass instanceof ParameterizedType) {
                ParameterizedType type = (ParameterizedType) superclass;
                Type typeArgument = type.getActualTypeArguments()[0];
                // The type argument is read from the direct superclass, so the subclass must name
                // T concretely, e.g. new JsonCallback<Foo>(ctx) {}.
                bean = Convert.fromJson(response.body().charStream(), typeArgument);
                response.close();
            }

        } catch (Exception e) {
            // Parse failures are printed and then thrown to the caller.
            Exception exception = new Exception(JsonUtils.buildErrorMessage(response.body().string(), e));
            exception.printStackTrace();
            response.close();
            throw exception;
        }
        return bean;
    }
}
