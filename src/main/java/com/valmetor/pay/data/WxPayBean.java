/*
 * Gson model of the WeChat app-pay parameters, all kept as strings.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

import com.google.gson.annotations.SerializedName;

/**
 * 微信APP支付参数（预支付返回的 wxMap）
 */
public class WxPayBean implements NoProguard {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the JSON key package maps to packageX.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
