// Stand-in for AMap 3D map SDK com.amap.api.maps.AMapException (thrown by the sctx stand-in on
// invalid order parameters).
package com.amap.api.maps;

public class AMapException extends Exception {
    public static final String ERROR_ILLEGAL_VALUE = "非法坐标值";
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
