/*
 * Card details from the card-info reply, Serializable so they can travel as an Intent extra. Every
 * String field starts empty rather than null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class CreditCardEntity implements NoProguard,Serializable {

    public int returnCode;
    public String bankToken = "";
    public String storablePan = "";
    public String returnTextMessage = "";//返回消息
    public String bankIoc = "";//卡上图标url
    public String bankName = "";//卡/银行名称
    public String cardNo = "";
}
