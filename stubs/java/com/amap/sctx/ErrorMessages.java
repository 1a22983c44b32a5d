// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.ErrorMessages: text for the result
// codes the track classes report.
package com.amap.sctx;

public class ErrorMessages {
    public static String getMessage(int code) {
        switch (code) {
            case 0:
            case 10000:
                return "OK";
            case 1000:
                return "轨迹数据解析失败";
            case 1901:
                return "无效的参数 - IllegalArgumentException";
            case 2001:
                return "未查询到轨迹";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
