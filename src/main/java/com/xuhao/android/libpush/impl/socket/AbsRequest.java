/*
 * Base for outgoing socket requests: parse wraps the subclass's command number and data body in
 * one JSON object, encodes it with the platform default charset and prefixes a 4-byte big-endian
 * length. Subclasses supply only getCmd and getDataBody.
 */
package com.xuhao.android.libpush.impl.socket;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * AbsRequest
 */
public abstract class AbsRequest implements ISendable {

    protected Context mContext;

    public AbsRequest(Context context) {
        mContext = context;
    }

    /**
     * 构建RequestBody
     */
    protected abstract JsonElement getDataBody();

    /**
     * 构建Cmd
     */
    protected abstract int getCmd();

    @Override
    public byte[] parse() {
        int cmd = getCmd();
        JsonObject requestObject = new JsonObject();
        JsonElement data = getDataBody();
        if (data != null) {
            try {
                requestObject.addProperty("cmd", cmd);
                requestObject.add("data", data);
                byte[] value = requestObject.toString().getBytes(Charset.defaultCharset());
                // A null body or any exception yields an empty array; otherwise a 20-byte JSON
                // text gives a 24-byte frame whose first four bytes hold 20.
                ByteBuffer bb = ByteBuffer.allocate(value.length + Integer.SIZE / 8);
                bb.order(ByteOrder.BIG_ENDIAN);
                bb.putInt(value.length);
                bb.put(value);
                return bb.array();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new byte[0];
    }
}
