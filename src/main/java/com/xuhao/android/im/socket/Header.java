package com.xuhao.android.im.socket;

import com.google.gson.annotations.Expose;

/**
 * Header of one IM frame. On the wire a frame is the libsocket length prefix (4 bytes, big-endian,
 * the length of what follows) and then UTF-8 JSON {"header":{...},"body":"..."}, where body is the
 * command's own JSON as a string (see SendOrg and ReceiveOrg).
 */
public class Header {

    /**
     * Command code, one of com.xuhao.android.im.type.Command.
     */
    @Expose
    private int cmdId;

    @Expose
    private String platform;

    /**
     * The sending app's version code.
     */
    @Expose
    private int clientVersion;

    /**
     * No-argument constructor so Gson can create a Header while parsing a received frame.
     */
    public Header() {
    }

    public Header(int cmdId, String platform, int clientVersion) {
        this.cmdId = cmdId;
        this.platform = platform;
        this.clientVersion = clientVersion;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    /**
     * Used in log lines, so keep every field in it.
     */
    @Override
    public String toString() {
        return "Header{cmdId=" + cmdId + ", platform='" + platform + "', clientVersion=" + clientVersion + '}';
    }
}
