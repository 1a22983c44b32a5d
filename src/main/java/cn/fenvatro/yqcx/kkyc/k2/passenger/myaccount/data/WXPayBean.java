/*
 * A WeChat Pay order reply holding the fields an app pay request needs, such as nonce, package,
 * timestamp, partner, prepay id, app id and sign.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

public class WXPayBean implements NoProguard {
    public int returnCode;
    public String payOrderNo;
    public String noncestr;
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps the JSON key to it.
     */
    @SerializedName("package")
    public String packageX;
    public String timestamp;
    public String partnerid;
    public String sign;
    public String prepayid;
    public String appkey;
    public String appid;
    public String msg;

}
