/*
 * Holds a command header and a string body and serializes both, the @Expose fields, to JSON
 * through GsonUtils. parse then prefixes the UTF-8 bytes of that JSON with their length.
 * setCmdCode and setBody must be called before parse for the frame to carry them.
 */
package com.xuhao.android.im.sdk.bean;

import android.content.Context;

import com.google.gson.annotations.Expose;

import cn.xuhao.android.lib.util.AppUtils;

import com.xuhao.android.im.socket.Header;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.utils.GsonUtils;
import com.xuhao.android.libsocket.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * One outgoing IM frame: a command code and its JSON body. parse() gives the bytes on the wire (the
 * format is described in Header). With command 0 (PULSE) it serves as the heartbeat.
 */
public class SendOrg implements IPulseSendable {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Expose
    private final Header header;

    @Expose
    private String body;

    public SendOrg(Context context) {
        // Every instance starts as a heartbeat; setCmdCode turns it into another command.
        header = new Header(Command.PULSE, "ANDROID", AppUtils.getVersionCode(context));
    }

    public void setCmdCode(int cmdCode) {
        header.setCmdId(cmdCode);
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public byte[] parse() {
        // The length counts bytes, not characters; for example, a 10-byte payload gives a 14-byte
        // frame that starts with 00 00 00 0A and is followed by the payload.
        byte[] payload = GsonUtils.toJsonString(this).getBytes(UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(4 + payload.length).order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(payload.length);
        buffer.put(payload);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "SendOrg{header=" + header + ", body='" + body + "'}";
    }
}
