/*
 * Parses a response into HttpJSONData, in the same flow as HttpJsonDataCallback. A failed response
 * carries only the HTTP code; a non-empty successful one carries the body's returnCode and the
 * parsed JSON object.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.xuhao.android.lib.util.ExtendedJSONObject;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：json解析为JSONObject</p>
 */

public abstract class JsonObjectCallback extends ContextCallback<HttpJSONData> {

    @Override
    public HttpJSONData convertSuccess(Response response) throws Exception {
        return parseJsonObject(response);
    }

    public JsonObjectCallback(Context context) {
        super(context);
    }

    /**
     * Returns null for a successful response with an empty body. An IOException or JSONException
     * is printed and leaves the object with the HTTP code and no result.
     */
    public HttpJSONData parseJsonObject(Response response) throws Exception {
        HttpJSONData httpData = new HttpJSONData();
        httpData.setStatus(response.code());
        if(!response.isSuccessful()){
            response.close();
            return httpData;
        }
        try {
            String bodyText = response.body().string();
            if(!TextUtils.isEmpty(bodyText)){
                JSONObject json = new ExtendedJSONObject(bodyText);
                // returnCode defaults to 1 when the body lacks it.
                int code = json.optInt("returnCode", 1);
                switch (code) {
                    case -100:

                        break;
                    case 0:
                        httpData.setResult(json);
                        break;
                    default:
                        httpData.setResult(json);
                        break;
                }
                // Status and result are set here whatever branch the switch took, so a -100 code
                // still comes back with its JSON; for example, {"returnCode":-100} gives status
                // -100 and the object as result.
                httpData.setStatus(code);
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
}
