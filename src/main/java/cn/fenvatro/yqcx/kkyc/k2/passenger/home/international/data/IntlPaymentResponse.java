/*
 * Wraps the list of payment options in the same envelope of code, message and date; each
 * PaymentInfo holds one option's type, name, sort position and image id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class IntlPaymentResponse implements NoProguard {

    public int responseCode;
    public String responseMessage;
    public String responseDate;
    /**
     * Stays null when nothing fills it, so iterate only after a null check.
     */
    public List<PaymentInfo> data;

    public static class PaymentInfo implements NoProguard {
        public String payType;

        public int id;
        public int bizType;
        public int sortNo;
        public String updateDT;
        public int imageId;
        public String payName;
        public String payToolMsg;
        public String created;
    }
}
