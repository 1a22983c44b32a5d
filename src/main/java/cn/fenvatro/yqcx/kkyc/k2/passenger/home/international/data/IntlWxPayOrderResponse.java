/*
 * Envelope around the parameters a WeChat Pay app payment uses: app and partner ids, prepay id,
 * package, nonce, timestamp, sign and the pay order number.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

public class IntlWxPayOrderResponse implements NoProguard{

    public int responseCode;
    public String responseMessage;
    public String responseDate;
    public WxPayOrder data;

    public static class WxPayOrder implements NoProguard{

        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and Gson maps the JSON key
         * onto it.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String payOrderNo;


    }
}
