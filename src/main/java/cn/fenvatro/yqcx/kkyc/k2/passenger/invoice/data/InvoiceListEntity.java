/*
 * Holds an integer return code and a list of invoice records. Each record is a flat Serializable
 * set of public fields: status and type codes, amounts, a mailing address, express tracking data,
 * tax and bank details, and a creation date. Its numeric fields start at zero and its string
 * fields start at null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceListEntity implements NoProguard {

    public int returnCode;
    /**
     * Starts empty, so iterating it yields no records rather than failing when nothing assigns a
     * new list.
     */
    public List<InvoiceEntity> list = new ArrayList<>();

    public static class InvoiceEntity implements NoProguard, Serializable {

        public int invoiceId = 0;
        public int status = 0;
        public int invoiceType = 0;
        public String invoiceContent;
        /**
         * Amounts are held as text, so any arithmetic on them needs parsing first.
         */
        public String amountString;
        public String theRestAmountString;
        public String invoiceEmail;
        public int invoiceNum = 0;
        public String addressee;
        public String areaAddress;
        public String phone;
        public String address;
        public String customerId;
        public String invoiceTitle;
        public String taxpayerIdentificationNumber;
        public String city;
        public String province;
        public String postCode;
        public String district;
        public String express;
        public String expressNo;
        public String i_express;
        public String i_number;
        public String registAddress;
        public String registPhone;
        public String openBank;
        public String bankAccount;
        public String createDate;
    }
}
