// Stand-in for the AMap SDK's internal track exception: a message with its AMap error code.
package com.amap.api.col.track;

public class TrackException extends Exception {
    private final int errorCode;

    public TrackException(String message) {
        super(message);
        if (message != null && message.startsWith("无效的参数")) {
            errorCode = 1901;
        } else if (message != null && message.startsWith("http连接失败")) {
            errorCode = 1806;
        } else {
            errorCode = 1900;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }
}
