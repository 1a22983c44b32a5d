/*
 * Result code and message, plus a nested object with a price prompt and an integer rate, for the
 * multi-day charter order screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class SeveralOrderRateAndPrompt implements NoProguard,Serializable{
    //返回码
    public int returnCode;
    public String returnMessage;
    public MultiParamResponse multiParam;

    public static class MultiParamResponse implements NoProguard{
        //描述
        public String pricePrompt;
        //费率
        public int priceRate;
    }
}
