/*
 * Describes a server reply to placing an order: code and msg wrap a data payload whose
 * PayResultEntity carries the order identifiers, amount and a PayInfoEntity. That pay info holds
 * two maps of payment parameters, wxMap and aliMap, next to a channelCode. Every nested class is
 * static, has public fields and is Serializable, so the whole tree can be serialized along with
 * the outer object.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * B端下单返回结果
 */
public class BusOrderResult implements NoProguard, Serializable {

    public int code;
    public String msg;
    public PayResultEntity data;

    public static class PayResultEntity implements NoProguard, Serializable {
        public int payCode;
        public String payAmt;
        public int serviceTypeId;
        public String orderNo;
        public PayInfoEntity payInfo;
        public String orderId;
    }

    public static class PayInfoEntity implements NoProguard, Serializable {
        public String serverDate;
        public String rtnResult;
        public String payStatus;
        public WxPayMapEntity wxMap;
        public AliPayMapEntity aliMap;
        public int channelCode;
    }

    public static class WxPayMapEntity implements NoProguard, Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * Gson reads the JSON key package into packageX, because package is a Java keyword and
         * cannot name a field.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String payOrderNo;
    }

    public static class AliPayMapEntity implements NoProguard, Serializable {
        public String aliPayOrderNo;
        public String callBackUrl;
    }
}
