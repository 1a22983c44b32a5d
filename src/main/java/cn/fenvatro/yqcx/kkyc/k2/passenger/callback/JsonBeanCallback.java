/*
 * Deserialises the whole response body straight into the bean type T named by the concrete
 * subclass, and returns null when the conversion throws.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import android.content.Context;

import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.utils.Convert;
import cn.xuhao.android.lib.util.ExceptionUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <p>描述：bean解析</p>
 */

public abstract class JsonBeanCallback<T> extends ContextCallback<T> {
    public JsonBeanCallback(Context context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }
    /**
     * <p>描述：bean解析</p>
     */
    @Override
    public T convertSuccess(Response response) throws Exception {
        T data = null;
        try {
            // T is read from the subclass's generic superclass, so callers must create a subclass
            // with a concrete type argument, such as an anonymous new
            // JsonBeanCallback<Foo>(context){}.
            Type genType = getClass().getGenericSuperclass();
            if (genType == null && !(genType instanceof ParameterizedType)) return data;
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            data = Convert.fromJson(response.body().charStream(), type); /* 泛型转换 */
            response.close();
        } catch (Exception e) {
            new Exception(ExceptionUtils.buildMessage(response.body().string(), e)).printStackTrace();
            response.close();
        }
        return data;
    }
}
