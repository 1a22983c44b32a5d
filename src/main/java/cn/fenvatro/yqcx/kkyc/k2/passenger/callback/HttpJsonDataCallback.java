/*
 * Parses a response into HttpJSONData. Its status is first the HTTP code and, once a non-empty
 * body is read, the body's returnCode; the parsed JSON object becomes the result. The shared login
 * and sign parameters come from ContextCallback.onBefore.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.util.ExtendedJSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * <p>描述：将响应解析为HttpJSONData</p>
 */

public abstract class HttpJsonDataCallback extends ContextCallback<HttpJSONData> {

    @Override
    public HttpJSONData convertSuccess(Response response) throws Exception {
        return parseJsonData(response);
    }
    public HttpJsonDataCallback(Context context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }
    /**
     * Examples: HTTP 500 returns status 500 with no result. HTTP 200 with {"returnCode":0} returns
     * status 0, and a body without returnCode gives status 1. An empty body returns null. A read
     * or JSON error is printed, and the object keeps the HTTP code and no result.
     */
    public HttpJSONData parseJsonData(Response response) throws Exception {
        HttpJSONData httpData = new HttpJSONData();
        httpData.setStatus(response.code());
        if(!response.isSuccessful()){
            response.close();
            return httpData;
        }
        try {
            String bodyText = response.body().string();
            if(!TextUtils.isEmpty(bodyText)){
                ExtendedJSONObject json = new ExtendedJSONObject(bodyText);
                httpData.setStatus(json.optInt("returnCode", 1));
                httpData.setResult(json);
                response.close();
            }else {
                httpData = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.close();
        } catch (JSONException e) {
            e.printStackTrace();
            response.close();
        }
        return httpData;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }
}
