/*
 * Holds shared constants for the passenger route-sharing flow: integer order states from WAIT (0)
 * to SERVICEEND (4), a set of error codes, and a static map from error code to a user-facing
 * message that is filled once when the class loads.
 */
package com.xuhao.android.locationmap.map.sdk.data.sctx;

import android.util.SparseArray;

public class PassengerRouteConfig {
    public final static int START = 1;
    public final static int ARRIVE = 2;
    public final static int SERVICING = 3;
    public final static int SERVICEEND = 4;
    public final static int WAIT = 0;

    public final static int SCTX_ERROR_REQUEST_FAILED = 1000;
    public final static int SCTX_ERROR_DRIVER_CACULATE_ROUTE_FAILED = 1001;
    public final static int SCTX_ERROR_PASSENGER_NO_ORDERID = 2001;
    public final static int SCTX_ERROR_PASSENGER_INVALID_PARAMS = 2002;

    /**
     * Keyed by error code. Only the four codes declared above are registered.
     */
    private static SparseArray<String> code2Message = new SparseArray<>();

    static {
        code2Message.put(SCTX_ERROR_REQUEST_FAILED, "网络问题请求失败");
        code2Message.put(SCTX_ERROR_PASSENGER_NO_ORDERID, "请求的订单不存在");
        code2Message.put(SCTX_ERROR_PASSENGER_INVALID_PARAMS, "请求的参数有误");
        code2Message.put(SCTX_ERROR_DRIVER_CACULATE_ROUTE_FAILED, "司机端算路失败");
    }

    /**
     * Looks the code up in code2Message. For example, getErrorMSg(1000) returns the first
     * registered message, while an unregistered code such as 3000 gets null from SparseArray.get.
     */
    public static String getErrorMSg(int code) {
        return code2Message.get(code);
    }
}
