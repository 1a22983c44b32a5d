/*
 * Reply holding the data needed to launch a payment. It gives status and channel code as ints, and
 * either an Alipay map with an order number and callback link or a WeChat map with the signed
 * request fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

public class BusSecondPayResponse implements NoProguard {

    public int               code;
    public String            msg;
    public PayMsgEntity data;

    public static class PayMsgEntity implements NoProguard {

        public int           payStatus;
        public int           channelCode;
        public AliPayMapEntity aliMap;
        public WxPayMapEntity wxMap;
    }

    public static class WxPayMapEntity implements NoProguard{

        public String timestamp ;
        /**
         * The key package is a Java keyword, so the field takes another name and SerializedName
         * maps it back to the reply key for Gson.
         */
        @SerializedName("package")
        public String packageX ;
        public String noncestr ;
        public String partnerid ;
        public String payOrderNo ;
        public String prepayid ;
        public String appid ;
        public String sign ;
    }

    public static class AliPayMapEntity implements NoProguard {

        public String aliPayOrderNo ;
        public String callBackUrl ;
    }
}
