/*
 * Turns an HTTP response body into an object of the callback's own type argument using Gson. The
 * target class is found once per instance from the generic superclass, so a subclass or anonymous
 * class must name a concrete type, such as new JsonCallback<User>() {}.
 */
package com.xuhao.android.im.net;

import cn.xuhao.android.lib.http.callback.AbsCallback;

import com.xuhao.android.im.utils.GsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    Class<T> clazz;

    @SuppressWarnings("unchecked")
	public Class<T> getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has a plain Class as its superclass and no argument to read, so
        // construction fails at once.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");

        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // The argument must be a plain class; an argument such as List<User> is itself a
        // ParameterizedType and the cast fails.
        return (Class<T>) parameterized.getActualTypeArguments()[0];
    }

    {
        // Runs during each construction; for class A extends JsonCallback<User>, clazz becomes
        // User.class.
        clazz= getSuperclassTypeParameter(getClass());
    }

   @Override
    public T convertSuccess(Response response) throws Exception {
        T data = null;
		try {
			// The body is read fully as a string, so it can be consumed only once; a read
			// IOException propagates to the caller.
			data = GsonUtils.parseJsonWithGson(response.body().string(), clazz);
		} catch (IOException e) {
			throw e;
		}
        return data;
    }
}
