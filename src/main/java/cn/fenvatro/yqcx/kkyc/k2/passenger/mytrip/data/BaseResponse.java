/*
 * Holds a result with an int code and a message that starts as the empty string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

public class BaseResponse {
    public int code;
    public String msg = "";
}
