/*
 * Holds the parameters of an order hint request: user identity and token, client and service type,
 * order number, phone, pay amount, pay flag and end address, all as public fields with no logic.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data;

import cn.xuhao.android.lib.NoProguard;

public class RequestOrderHintBean implements NoProguard {

    public int userType;
    public String userId;
    public String token;
    /**
     * ANDROID = "1"; IOS = "2";
     */
    public String clientType;
    public int serviceType;
    /**
     * 该字段不为空，表示已支付，为空表示待支付
     */
    public String orderNo;
    public String userPhone;
    /**
     * 应支付金额（包含刚刚异常状态补缴的金额）
     */
    public String payAmt;
    public int payFlag;
    public String bookingEndAddr;

}
