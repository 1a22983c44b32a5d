/*
 * Converts a response body into T after screening its returnCode. The body is read once as text
 * and checked as JSON, then the same text is handed to Convert.fromJson with the type argument of
 * the concrete subclass.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.utils.Convert;
import cn.xuhao.android.lib.util.ExceptionUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：json的result转化为bean</p>
 */

public abstract class JsonResultCallback<T> extends ContextCallback<T> {

    public JsonResultCallback(Context context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    /**
     * <p>描述：解析result</p>
     */
    @Override
    public T convertSuccess(Response response) throws Exception {
        // Returns null for an empty body, for text that is not a JSON object, for returnCode -100,
        // or when the bean conversion throws; otherwise it returns the converted bean.
        T data = null;
        String bodyText = "";
        try {
            // The body is read once into bodyText and reused for parsing below.
            bodyText = response.body().string();
            if(TextUtils.isEmpty(bodyText)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(bodyText);
            // A missing returnCode counts as 0, which passes the check; only -100 stops the
            // conversion.
            int code = jsonObject.optInt("returnCode", 0);
            switch (code) {
                case -100:
                    return null;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // As in JsonBeanCallback, T comes from the subclass's generic superclass, so instances
            // must come from a subclass with a concrete type argument.
            Type genType = getClass().getGenericSuperclass();
            if (genType == null && !(genType instanceof ParameterizedType)) return null;
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            data = Convert.fromJson(bodyText, type);
            response.close();
        } catch (Exception e) {
            // The body was already consumed into bodyText, so bodyText holds the text.
            new Exception(ExceptionUtils.buildMessage(bodyText, e)).printStackTrace();
            response.close();
        }
        return data;
    }
}
