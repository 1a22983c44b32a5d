/*
 * Base for inbound message handlers, holding the Context and connection manager that subclasses
 * act on, plus static helpers that decode frames. parse turns a raw OriginalData body into a
 * SocketResponse with cmd, the raw data string and msgId. parseJson reads that data string as an
 * org.json object, and parseBody goes on to pull the "body" field through Gson. Each helper logs
 * and returns null on failure rather than throwing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response;

import android.content.Context;

import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.util.StringUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.json.JSONObject;

/**
 * 解析抽象父类
 */
public abstract class AbsSocketResponse {
    protected Context mContext;
    protected IConnectionManager mConnectionManager;

    public AbsSocketResponse(Context context, IConnectionManager connectionManager) {
        mContext = context;
        mConnectionManager = connectionManager;
    }

    /**
     * Returns null on any failure, including a null result from parse or a body that is not a
     * JSON object; callers must null-check.
     */
    public static JsonElement parseBody(OriginalData data) {
        JsonElement element = null;
        try {
            SocketResponse socketResponse = parse(data);
            String body = StringUtil.convert(socketResponse.getData());
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(body).getAsJsonObject();
            element = jsonObject.get("body");
        } catch (Exception e) {
            Logger.e("AbsSocketResponse", "syntax error:" + e.getMessage());
        }
        return element;
    }


    /**
     * A data string that is not a JSON object, such as the empty default of SocketResponse, gives
     * null; a null argument also lands in the catch.
     */
    public static JSONObject parseJson(SocketResponse data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data.getData());
        } catch (Exception e) {
            Logger.e("AbsSocketResponse", "syntax error:" + e.getMessage());
        }
        return jsonObject;
    }

    public static SocketResponse parse(OriginalData response) {
        SocketResponse socketResponse = null;
        try {
            // Decodes with the default charset, the same one AbsRequest uses to encode.
            JSONObject jsonObject = new JSONObject(new String(response.getBodyBytes()));
            int cmd = jsonObject.optInt("cmd");
            socketResponse = new SocketResponse(cmd);
            // optString gives "" when data is absent. The response is created and its data stored
            // before the next step, so a data string that is not an object, such as "host:port",
            // still returns a response with cmd and data, leaving msgId empty.
            String data = jsonObject.optString("data");
            socketResponse.setData(data);
            JSONObject dataJson = new JSONObject(data);
            // A missing msgId becomes "", which ConfirmHandler takes to mean no acknowledgement.
            socketResponse.setMsgId(dataJson.optString("msgId", ""));
        } catch (Exception e) {
            Logger.e("AbsSocketResponse", "analyze error:" + e.getMessage());
        }
        return socketResponse;
    }

}
