/*
 * Holds four buyer text fields and a count. It is Serializable, so the whole object can be put in
 * an Intent or Bundle.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import java.io.Serializable;

/**
 * The buyer details of a paper invoice as typed by the passenger (passed between screens); infoNum counts the optional fields filled.
 */
public class InvoiceBuyerBean implements Serializable {
    private String address;
    private String phone;
    private String bankName;
    private String bankNumber;
    /**
     * Stored as given by setInfoNum. The other setters do not update it, so whoever changes those
     * fields must set the count as well.
     */
    private int infoNum;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public int getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(int infoNum) {
        this.infoNum = infoNum;
    }
}
