/*
 * WeChat prepay parameters, which TaxiPayPresenter copies field by field into a WXPayRequest.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

public class TaxiWechatPayBean implements NoProguard {
    public String partnerid;
    public String payOrderNo;
    /**
     * The JSON key is package, which is a Java keyword, so the field takes another name and Gson
     * maps it back.
     */
    @SerializedName("package")
    public String packageX;
    public String timestamp;
    public String sign;
    public String prepayid;
    public String noncestr;
    public String appid;
}
