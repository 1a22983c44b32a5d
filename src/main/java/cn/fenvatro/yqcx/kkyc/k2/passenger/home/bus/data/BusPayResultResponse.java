/*
 * Reply reporting a payment's outcome. rtnResult and payStatus arrive as strings that can be
 * compared against the SUCCESS, FAIL and WAITING constants, alongside a channel code and server
 * date.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusPayResultResponse implements NoProguard {
    /**
     * The sample has rtnResult set to FAIL while payStatus is WAITING, so the two fields must be
     * read separately.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL="FAIL";
    public static final String WAITING="WAITING";
    /**
     * code : 000
     * msg : response success.
     * data : {"rtnResult":"FAIL","payStatus":"WAITING","channelCode":"NAPAYWX","serverDate":""}
     */

    public int code;
    public String msg;
    public PayResultEntity data;

    public static class PayResultEntity implements NoProguard{
        /**
         * rtnResult : FAIL
         * payStatus : WAITING
         * channelCode : NAPAYWX
         * serverDate :
         */

        public String rtnResult ;
        public String payStatus ;
        public String channelCode ;
        public String serverDate ;
    }
}
