/*
 * Payment summary holder: amounts such as balance, coupon, derate and prepaid are kept as Strings,
 * while returnCode is an int and payInfo lists the available payment entries.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class PostPayBean implements NoProguard{

    public int returnCode;
    public String prepaid;

    public String balance;

    public String customerCreditcardAmount;
    public String couponAmount;
    public String minute;

    public String derate;

    /**
     * 支付目录
     */
    public List<PayInfoBean> payInfo;


    /**
     * 里程
     */
    public String mileage;

    /**
     * 支付费用
     */
    public String totalAmount;

    public String serviceType;
    public String couponSettleAmount;

    /**
     * Nested holder for one entry of the payment list, carrying only its type string.
     */
    public static class PayInfoBean implements NoProguard {

        public String payType;
    }
}
