/*
 * Base for outgoing socket messages, built for the socket library's ISendable. parse asks the
 * subclass for a command and a data element, wraps them as {"cmd":..,"data":..} JSON and frames it
 * as a 4-byte big-endian length followed by the JSON bytes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public abstract class AbsRequest implements ISendable {
    protected Context mContext;

    public AbsRequest(Context context) {
        mContext = context;
    }

    @Override
    public byte[] parse() {
        int cmd = getCmd();
        JsonObject parent = new JsonObject();
        JsonElement bodyJson = getDataBody();
        // A null body gives an empty array and no frame.
        if (bodyJson == null) {
            return new byte[0];
        }
        try {
            parent.addProperty("cmd", cmd);
            parent.add("data", bodyJson);

            // The length counts bytes in the default charset, not characters.
            byte[] body = parent.toString().getBytes(Charset.defaultCharset());
            // Example: a 30-byte JSON string gives a 34-byte array whose first four bytes encode
            // 30; the prefix does not count itself.
            ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
            bb.order(ByteOrder.BIG_ENDIAN);

            bb.putInt(body.length);
            bb.put(body);
            return bb.array();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * @return 请求命令号
     */
    protected abstract int getCmd();

    /**
     * @return 请求封装体
     */
    protected abstract JsonElement getDataBody();
}
