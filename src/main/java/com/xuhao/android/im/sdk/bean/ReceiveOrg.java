package com.xuhao.android.im.sdk.bean;

import com.xuhao.android.im.socket.Header;
import com.xuhao.android.im.utils.GsonUtils;

import java.nio.charset.Charset;

/**
 * One incoming IM frame: its header and its JSON body (the format is described in Header).
 */
public class ReceiveOrg {

    /**
     * Filled by GsonUtils from the frame JSON. There are no setters, so a ReceiveOrg is only ever
     * made through parse.
     */
    private Header header;

    private String body;

    /**
     * Reads the JSON that follows the length prefix; null when it is not an IM frame.
     */
    public static ReceiveOrg parse(byte[] payload) {
        // The whole payload is decoded as UTF-8 JSON, so it must hold only the JSON text, without
        // the length prefix.
        return GsonUtils.parseJsonWithGson(new String(payload, Charset.forName("UTF-8")), ReceiveOrg.class);
    }

    public Header getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ReceiveOrg{header=" + header + ", body='" + body + "'}";
    }
}
